/*
 * Fetches one delivery address of the stored customer from the server and saves it locally.
 * GetAddressApi builds the request URL from the company id, customer id, address id and the device
 * id stored in GCM_PREF, then starts a GetAddressList task. That task downloads, parses and
 * inserts the address on a background thread, then passes the raw body to the IServerRequest
 * callback on the UI thread. The customer is read in the constructor and used in the URL, so it
 * must exist before GetAddressApi runs.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.callback.IServerRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetAddresses {
    private Context context;
    IServerRequest iServerRequest;
    private ProgressDialog dialog;
    private AddressDao addressDao;
    private String lastUpdatedDate;
    private Customer customer;
    int customerId;
    int addressId;

    public GetAddresses(Context context, IServerRequest iServerRequest, ProgressDialog dialog, int addressId) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.dialog = dialog;
        this.addressId = addressId;
        addressDao = new AddressDao(context);
        customer = new CustomerDao(context).getCustomer();

        this.lastUpdatedDate = this.lastUpdatedDate;
    }

    public void GetAddressApi() {
        SharedPreferences prefs = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // If DEVICE_ID was never stored, string concatenation puts the text null into the query.
        String deviceId = prefs.getString(Constants.DEVICE_ID, null);

        String url = "https://app.deliveryportal.example/companies/" + Constants.COMPANY_ID + "/customers/" + customer.getId() + "/delivery_addresses/" + addressId+ "?device_id=" + deviceId;
        Log.e("cust", "==>" + customer.getId() + "addressId====>" + addressId + "deviceId====>" + deviceId);
        new GetAddressList(context, url, iServerRequest).execute();
    }


    /**
     * Network and database work run in doInBackground. The callback runs in onPostExecute on the
     * UI thread.
     */
    class GetAddressList extends AsyncTask<Void, Void, String> {

        private Context context;
        private String apiUrl;
        private IServerRequest iServerRequest;

        GetAddressList(Context context, String apiUrl, IServerRequest iServerRequest) {
            this.context = context;
            this.apiUrl = apiUrl;
            this.iServerRequest = iServerRequest;
            Log.e("getAddress--->>", apiUrl);

        }

        protected String doInBackground(Void... param) {
            String result = "";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(apiUrl);

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "application/json");

                connection.setRequestMethod("GET");
                // getInputStream throws for HTTP statuses of 400 and above. That jumps to the
                // catch and leaves result empty.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine strips line breaks, so the body is joined into one line. This does not
                // change how the JSON parses.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                System.out.println(response.toString());

                // result is assigned before parsing, so the callback still receives the downloaded
                // body even if parsing or the insert fails.
                result = response.toString();
                Address address = Parsing.getNewAddress(response.toString(), context, false);
                Customer customerObj = new CustomerDao(context).getCustomer();
                // The insert uses the customer id read again from the database here, not the one
                // cached by the constructor.
                addressDao.insertAddress(address, customerObj.getId());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Called after every run. An empty string means the request or read failed.
            iServerRequest.onReceived(result);
        }
    }
}
