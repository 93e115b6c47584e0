/*
 * Fetches the quotes of the locally stored customer and adds them to the quotation table on a
 * background thread. The constructor loads the customer once and keeps it for getQuotes. getQuotes
 * builds the URL from the saved device id and that customer's id, then queues a GetQuotes runnable
 * on a single-thread pool. The runnable downloads and parses the list and inserts each quote. When
 * the owning fragment is a PreviousQuotesFrag, it then closes that fragment's progress indicator.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.welnelor.Activity.PreviousQuotesFrag;
import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Quotation;
import com.welnelor.Utils.Parsing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetQuotationFromNetwork {
    private Context context;
    private QuotationDao quotationDao;
    private Customer customer;
    private ExecutorService executor;
    /**
     * Only used to close a PreviousQuotesFrag's progress after a successful download; other
     * fragment types get no signal.
     */
    private Fragment fragment;

    public GetQuotationFromNetwork(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        quotationDao = new QuotationDao(context);
        CustomerDao customerDao = new CustomerDao(context);
        // getQuotes calls getId on this object, so a customer must already be stored when this
        // instance is created.
        customer = customerDao.getCustomer();
    }

    public void getQuotes(){
        SharedPreferences gcmPreference = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String deviceId = gcmPreference.getString(Constants.DEVICE_ID, null);
        Quotation quotation = quotationDao.getMaxQuotation();
        String date = "";

        if(quotation != null){
            date = quotation.getUpdatedAt();
        }

        // A missing device id is written into the query as the text null, since string
        // concatenation turns a null reference into that word.
        String apiUrl = "https://app.fuelapp.example/quotes/customer_quotes?device_id="+deviceId+"&customer_id="+customer.getId();

        executor = Executors.newFixedThreadPool(1);
        executor.execute(new GetQuotes(context, apiUrl));
        // The queued request still runs; the pool's thread then ends.
        executor.shutdown();
    }

    /**
     * Shares its name with the GetQuotes class in this package; inside this file the name means
     * this inner runnable.
     */
    class GetQuotes implements Runnable{
        private Context context;
        private String apiUrl;

        GetQuotes(Context context, String apiUrl) {
            Log.i("GET QUOTATION", apiUrl);
            this.context = context;
            this.apiUrl = apiUrl;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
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

                ArrayList<Quotation> quotations = Parsing.getQuotations(response.toString(), context);

                // No delete call precedes these inserts, unlike the paged GetQuotes download.
                for(Quotation quote: quotations){
                    quotationDao.insertGetQuotation(quote);
                }
                if(fragment instanceof PreviousQuotesFrag){
                    PreviousQuotesFrag quotationFrag = (PreviousQuotesFrag)fragment;
                    // Reached only when every step above succeeded; any exception skips it.
                    quotationFrag.closeProgress();
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
        }
    }
}
