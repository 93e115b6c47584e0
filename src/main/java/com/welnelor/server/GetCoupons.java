/*
 * Fetches the coupon list for the stored customer and device with one GET and passes the raw
 * response body to an IServerRequest listener without storing it. The constructor reads the
 * customer from CustomerDao immediately, so GetCouponApi always uses the customer present at
 * construction time. The device id comes from the GCM shared preferences. The inner task reads the
 * body off the main thread and calls onReceived on the main thread, passing "" when the request
 * fails.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Model.Customer;
import com.welnelor.callback.IServerRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetCoupons {
    private Context context;

    private NotesDao notesDao;
    private Customer customer;
    IServerRequest iServerRequest;

    public GetCoupons(Context context, IServerRequest iServerRequest) {
        this.context = context;
        notesDao = new NotesDao(context);
        CustomerDao customerDao = new CustomerDao(context);
        // Read once here; the URL built later uses this customer's id.
        customer = customerDao.getCustomer();
        this.iServerRequest = iServerRequest;
    }

    public void GetCouponApi() {

        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // When no device id has been saved, the null default makes the query read
        // "device_id=null".
        String deviceId = gcmPref.getString(Constants.DEVICE_ID, null);
        // For example, customer id 12 ends the query with "&customer_id=12".
        String apiUrl = "https://app.fuelservice.example/api/v1/companies/" +
                Constants.COMPANY_ID + "/coupons?device_id=" + deviceId +
                "&customer_id=" + customer.getId();
        // Executing AsyncTask to fetch details from server
        new GetCoupon(context, apiUrl, iServerRequest).execute();

    }


    /**
     * This inner class keeps the listener passed to it instead of reading the outer field.
     */
    class GetCoupon extends AsyncTask<Void, Void, String> {

        private Context context;
        private String apiUrl;
        private IServerRequest iServerRequest;

        GetCoupon(Context context, String apiUrl, IServerRequest iServerRequest) {
            this.context = context;
            this.apiUrl = apiUrl;
            this.iServerRequest = iServerRequest;
            Log.i("URL--->>", this.apiUrl);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Remains "" if anything throws before the body is assigned, and that empty string is
            // what the listener receives.
            String result = "";
            HttpURLConnection conn = null;

            try {
                URL url = new URL(apiUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("accept", "application/json"); // for json
                // result
                conn.setRequestMethod("GET");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                System.out.println(response.toString());
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                conn.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Called on the main thread; the listener has to tell a real body apart from the empty
            // failure value itself.
            iServerRequest.onReceived(s);
        }
    }


}
