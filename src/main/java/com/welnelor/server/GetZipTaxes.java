/*
 * POSTs the caller's JSON body to the company's taxes endpoint through ServerRequest without a
 * progress dialog, and passes the reply text, whatever its status, unchanged to the callback.
 */
package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.Utils.ServerType;
import com.welnelor.callback.IServerRequest;

import org.json.JSONObject;

/**
 * Asks for the taxes and fees of an order's amount at an address:
 * {"taxes":{...},"fees":{...}}, or {"message":...}.
 */
public class GetZipTaxes {
    private Context context;
    private IServerRequest iServerRequest;
    private JSONObject body;

    public GetZipTaxes(Context context, IServerRequest iServerRequest, JSONObject body) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        // The body is kept by reference and serialized only when the request runs, so changes made
        // to it before then are sent.
        this.body = body;
    }

    public void getZipTaxesApi() {
        String url = "https://app.fuelservice.example/api/v1/companies/" + Constants.COMPANY_ID + "/taxes";
        new ServerRequest(context, url, ServerType.ServerRequestType.POST, body, iServerRequest, false).execute();
    }
}
