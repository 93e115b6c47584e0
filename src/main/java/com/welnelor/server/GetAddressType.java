/*
 * Builds a GET URL from the company id and the device id stored in the GCM preferences, then hands
 * it to ServerRequest without a progress dialog. The reply text goes unchanged to the caller's
 * callback on the main thread.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnelor.Constants;
import com.welnelor.Utils.ServerType;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches the address types (a JSON array of {"address_type": ...}) for the caller.
 */
public class GetAddressType {
    private Context context;
    private IServerRequest iServerRequest;

    public GetAddressType(Context context, IServerRequest iServerRequest) {
        this.context = context;
        this.iServerRequest = iServerRequest;
    }

    public void getAddressTypeApi() {
        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // If no device id is stored, getString returns null, which string concatenation appends as
        // the text "null".
        String url = "https://app.fuelservice.example/api/v1/companies/" + Constants.COMPANY_ID +
                "/address_types?device_id=" + gcmPref.getString(Constants.DEVICE_ID, null);
        new ServerRequest(context, url, ServerType.ServerRequestType.GET, null, iServerRequest, false).execute();
    }
}
