/*
 * Fetches one customer by id with a GET through ServerRequest and passes itself as the callback,
 * so the reply is stored before the caller's callback sees it. onReceived saves only replies that
 * carry a customer key, then forwards the raw text to the optional caller callback, even when that
 * text is empty or an error body. storeCustomer is static and needs only a context, so it works
 * apart from any request.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.callback.IServerRequest;

import org.json.JSONObject;

/**
 * Fetches the customer again, stores the customer and its addresses, then hands the reply on.
 */
public class GetCustomerInformation implements IServerRequest {
    private Context context;
    private int customerId;
    private IServerRequest iServerRequest;

    public GetCustomerInformation(Context context, int customerId, IServerRequest iServerRequest) {
        this.context = context;
        this.customerId = customerId;
        this.iServerRequest = iServerRequest;
    }

    public void getCustomerInfoApi() {
        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String url = "https://app.fuelservice.example/api/v1/companies/" + Constants.COMPANY_ID + "/customers/" +
                customerId + "?device_id=" + gcmPref.getString(Constants.DEVICE_ID, null);
        new ServerRequest(context, url, ServerType.ServerRequestType.GET, null, this, false).execute();
    }

    @Override
    public void onReceived(String result) {
        try {
            // Empty text, and replies without a customer key such as error bodies, skip storing. A
            // parse or store failure is printed and ignored, so the callback below still runs.
            if (!TextUtils.isEmpty(result) && new JSONObject(result).has("customer")) {
                storeCustomer(context, new JSONObject(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iServerRequest != null) {
            iServerRequest.onReceived(result);
        }
    }

    /**
     * Stores a {"customer":{...}} reply: the customer, and each of its addresses with its tanks.
     */
    public static Customer storeCustomer(Context context, JSONObject reply) {
        Customer customer = Parsing.getCustomer(reply, context);
        // The customer is inserted first, then each parsed address is stored under the customer's
        // id.
        new CustomerDao(context).insertCustomer(customer);
        AddressDao addressDao = new AddressDao(context);
        for (Address address : customer.getAddressArrayList()) {
            addressDao.insertAddress(address, customer.getId());
        }
        return customer;
    }
}
