/*
 * Downloads the company's range fuel prices for this device and replaces the stored range prices
 * with them. getRangeFuelPrice reads the saved device id, builds the URL and queues a
 * GetRangePrice runnable on its own single-thread pool. The runnable performs the GET, parses the
 * body as a JSON object, calls the delete and inserts each parsed price. Unless built for a
 * notification, it then starts the notifications download. It reports nothing to its caller;
 * exceptions are printed and end the run.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Utils.Parsing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GetRangeFuelPrice {
    private Context context;
    private RangeFuelPriceDao rangeFuelPriceDao;
    private ExecutorService executor;
    /**
     * True stops the chain once the range prices are stored; false continues it to
     * GetNotificationFromServer.
     */
    private boolean isNotification;

    public GetRangeFuelPrice(Context context, boolean isNotification){
        this.context = context;
        this.isNotification = isNotification;
        this.rangeFuelPriceDao = new RangeFuelPriceDao(context);
    }
    public void getRangeFuelPrice(){
        SharedPreferences gcmPreference = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // Null when no id was saved, and concatenation then puts the text null into the query.
        String deviceId = gcmPreference.getString(Constants.DEVICE_ID, null);

        String apiUrl = "https://app.fuelapp.example/companies/"+Constants.COMPANY_ID+
                "/fuel_types/range_fuel_prices?device_id="+deviceId;

        executor = Executors.newFixedThreadPool(1);
        executor.execute(new GetRangePrice(context, apiUrl));
        // The queued request still runs; the pool's thread then ends.
        executor.shutdown();
    }

    class GetRangePrice implements Runnable{
        private Context context;
        private String apiUrl;

        GetRangePrice(Context context, String apiUrl) {
            Log.i("GET RANGE FUEL", apiUrl);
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
                // Malformed or failed responses throw before the delete below, so the stored range
                // prices stay as they were.
                JSONObject jsonObj = new JSONObject(response.toString());

                ArrayList<RangeFuelPrice> rangeFuelPrices = Parsing.getRangeFuelPrices(jsonObj);

                rangeFuelPriceDao.deleteRangePrice();

                for(RangeFuelPrice rangeFuelPrice: rangeFuelPrices){
                    rangeFuelPriceDao.insertRangeFuelPriceTank(rangeFuelPrice);
                }

                if(!isNotification){
                    // Reached only after every insert succeeded.
                    new GetNotificationFromServer(context).getNotifications();
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
        }
    }
}
