/*
 * Downloads one page of a customer's quotes, replaces the stored quotations with it and then
 * starts the orders download. GetQuotesApi builds the URL from the saved device id, the customer
 * id and the page number, then starts a GetQuotesList task. Its doInBackground runs the request,
 * the database writes and the GetOrder call, all off the main thread. It returns the raw body, or
 * an empty string on any failure. onPostExecute passes that string to the callback on the main
 * thread.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Quotation;
import com.welnelor.Utils.Parsing;
import com.welnelor.callback.IServerRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetQuotes {
    private Context context;
    private QuotationDao quotationDao;

    /**
     * Both go straight into the query string; customerId starts at 0 but the constructor always
     * overwrites it.
     */
    int customerId = 0, pageNumber;

    private String lastUpdatedDate;

    IServerRequest iServerRequest;

    public GetQuotes(Context context, int customerId, IServerRequest iServerRequest, int pageNumber) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.customerId = customerId;
        quotationDao = new QuotationDao(context);
        this.pageNumber = pageNumber;
    }

    public void GetQuotesApi(){

        String apiUrl = "";
        SharedPreferences gcmPreference = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String regId = gcmPreference.getString(Constants.DEVICE_ID, null);

        apiUrl = "https://app.fuelapp.example/api/v1/quotes?device_id="+regId+"&customer_id="+customerId+"&page="+pageNumber;

        new GetQuotesList(context, apiUrl, iServerRequest).execute();
    }

    class GetQuotesList extends AsyncTask<Void, Void, String> {
        IServerRequest iServerRequest;
        private Context context;
        private String apiUrl;

        GetQuotesList(Context context, String apiUrl, IServerRequest iServerRequest) {
            this.context = context;
            this.apiUrl = apiUrl;
            this.iServerRequest = iServerRequest;

            Log.i("URL--->>", this.apiUrl);
        }

        @Override
        protected String doInBackground(Void... VALUE) {
            HttpURLConnection conn = null;
            String data = "";
            try {
                URL url = new URL(apiUrl);

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestProperty("accept", "application/json");

                conn.setRequestMethod("GET");

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer response = new StringBuffer();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                System.out.println(response.toString());
                // Set before parsing, so a body is still returned to the callback even when a
                // later step below throws.
                data = response.toString();


                ArrayList<Quotation> quotations = Parsing.getQuotations(response.toString(), context);

                // Called for whichever page was requested, after parsing and before the inserts.
                quotationDao.deleteQuotation();

                for(Quotation quotation: quotations){
                    quotationDao.insertGetQuotation(quotation);

                }

                // Started only after the quotes are stored; an exception anywhere above skips it.
                GetOrder getOrder = new GetOrder(context, customerId, null, 1, "");
                getOrder.getOrderApi();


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
            // Also called on failure, with an empty string.
            if (iServerRequest != null) {
                iServerRequest.onReceived(result);
            }
        }
    }
}
