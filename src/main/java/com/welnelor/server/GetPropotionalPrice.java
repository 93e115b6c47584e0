/*
 * Downloads the company's proportional fuel prices on a background thread and replaces the stored
 * copies with them. getPropotionalPrice queues one GetPriceRequest on a fresh single-thread pool.
 * Its run performs the GET, parses the body as a JSON object, calls the delete and then inserts
 * each parsed price. Unless this object was built for a notification, a successful run then starts
 * GetRangeFuelPrice, which continues the refresh chain. Nothing is reported back to the caller,
 * and failures are only printed.
 */
package com.welnelor.server;

import android.content.Context;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Utils.Parsing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GetPropotionalPrice {
    private Context context;
    private PropotionalPriceDao propotionalPriceDao;
    private ExecutorService executor;

    /**
     * When false, a successful run chains into the range price download; when true the run stops
     * after storing the proportional prices.
     */
    private boolean isNotification;

    public GetPropotionalPrice(Context context, boolean isNotification){
        this.context = context;
        this.propotionalPriceDao = new PropotionalPriceDao(context);
        this.isNotification = isNotification;
    }
    public void getPropotionalPrice(){
        String apiUrl = "https://app.fuelapp.example/companies/"+Constants.COMPANY_ID+
                "/propotional_fuel_prices";

        // A new pool is made on each call, so two calls run their requests independently and may
        // overlap.
        executor = Executors.newFixedThreadPool(1);
        executor.execute(new GetPriceRequest(context, apiUrl));
        // The queued request still runs; the pool's thread then ends.
        executor.shutdown();
    }

    class GetPriceRequest implements Runnable{
        private Context context;
        private String apiUrl;

        GetPriceRequest(Context context, String apiUrl) {
            Log.i("GET NOTIFICATION", apiUrl);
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
                // A body that is not a JSON object throws here, before the delete below, so any
                // exception up to this point leaves the stored prices untouched.
                JSONObject jsonObj = new JSONObject(response.toString());

                ArrayList<PropotionalPrice> propotionalPrices = Parsing.getProptionalPrices(jsonObj);
                propotionalPriceDao.deletePropotionalPrice();

                for(PropotionalPrice propotionalPrice: propotionalPrices){

                    propotionalPriceDao.insertPropotionalPriceTank(propotionalPrice);

                }

                if(!isNotification){
                    // Passes false, so the range download in turn goes on to fetch notifications.
                    GetRangeFuelPrice rangeFuelPrice = new GetRangeFuelPrice(context, false);
                    rangeFuelPrice.getRangeFuelPrice();
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
        }
    }
}
