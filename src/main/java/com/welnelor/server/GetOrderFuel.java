/*
 * Fetches the company's order fuel price list over HTTP and replaces the locally stored fuel types
 * with it. getOrderFuelApi builds the fixed company URL and starts a GetFuelPrices task. That
 * task's doInBackground does the GET off the main thread and returns the body, or an empty string
 * when any step throws. onPostExecute then, on the main thread, parses that body and stores the
 * fuel types. Only for a home-fragment caller does it also hand the raw body to the IServerRequest
 * callback.
 */
package com.welnelor.server;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetOrderFuel {
    IServerRequest iServerRequest;
    private Context context;

    /**
     * Read by the inner task when it finishes; false suppresses the callback, though the fuel
     * types are still stored.
     */
    private boolean isHomeFrag;

    public GetOrderFuel(Context context, IServerRequest iServerRequest, boolean isHomeFragment) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.isHomeFrag = isHomeFragment;
    }

    public void getOrderFuelApi(){
        String apiUrl;
        String updatedAt = "";
        FuelTypeDao fuelTypeDao = new FuelTypeDao(context);
        FuelTypes maxDate = fuelTypeDao.getMaxDateTimeFuelTypes();
        if(maxDate != null){
            updatedAt = maxDate.getUpdatedAt();
        }

        if(updatedAt.contains("+")){
            String dateTime[] = updatedAt.split("\\+");
            String updatedDate = dateTime[0];
        }

        apiUrl = "https://app.fuelapp.example/companies/"+Constants.COMPANY_ID+"/order_fuel_prices";

        // Returns at once; all network and database work happens in the task started here.
        new GetFuelPrices(context, apiUrl, iServerRequest).execute();
    }

    private class GetFuelPrices extends AsyncTask<Void, Void, String> {
        IServerRequest iServerRequest;
        private Context context;
        private String apiUrl;

        GetFuelPrices(Context context, String apiUrl, IServerRequest iServerRequest) {
            this.context = context;
            this.apiUrl = apiUrl;
            this.iServerRequest = iServerRequest;

            Log.i("URL--->>", this.apiUrl);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection conn = null;
            // Stays empty if building the URL, connecting, the status or the read fails, and that
            // empty string is what onPostExecute receives. A non-success status fails because
            // getInputStream throws for it.
            String data = "";
            try {
                URL url = new URL(apiUrl);

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestProperty("accept", "application/json");

                conn.setRequestMethod("GET");

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer response = new StringBuffer();
                String inputLine;
                // readLine drops line terminators, so a multi-line body arrives as one joined
                // string, which is enough for JSON.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Utils.print(response.toString());
                data = response.toString();


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
            return data;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ArrayList<FuelTypes> fuelTypes = Parsing.parseFuelTypes(result.toString());

            FuelTypeDao fDao = new FuelTypeDao(context);
            // The table is cleared before the inserts, so afterwards it holds only the fuel types
            // parsed from this response. A failed request, which gives "", keeps the stored ones.
            if (!TextUtils.isEmpty(result)) {
                fDao.clearTable();
            }
            for(int i=0;i<fuelTypes.size();i++){
                fDao.insertFuelType(fuelTypes.get(i));
            }
            // The callback runs after the inserts above, and with an empty result it still fires
            // with an empty string.
            if (isHomeFrag) {
                if (iServerRequest != null) {
                    iServerRequest.onReceived(result);
                }
            }
        }
    }
}
