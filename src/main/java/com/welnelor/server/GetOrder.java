/*
 * Fetches one page of the customer's order deliveries, replaces the locally stored orders with
 * that page and passes the raw response to an optional listener. The constructor takes the
 * customer id, page number and listener. getOrderApi builds the URL with the device id and starts
 * GetOrderList. The task's background step reads, parses and rewrites the order table, and its
 * main-thread step reports the response.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Parsing;
import com.welnelor.callback.IServerRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetOrder {

    private Context context;
    private OrderDeliveryDao orderDao;
    private String lastUpdatedDate;
    int customerId;
    /**
     * Sent as the page query parameter.
     */
    int pageNumber;
    IServerRequest iServerRequest;

    public GetOrder(Context context,int id,IServerRequest iServerRequest,int pageCount,String lastUpdatedDate) {
        this.context = context;
        this.iServerRequest=iServerRequest;
        customerId=id;
        orderDao = new OrderDeliveryDao(context);
        pageNumber=pageCount;
        this.lastUpdatedDate=lastUpdatedDate;
    }

    public void getOrderApi() {


        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // A missing device id appears as "device_id=null" in the URL.
        String deviceId = gcmPref.getString(Constants.DEVICE_ID, null);
        String apiUrl;
        // For customer 12 on page 2, the query ends "&customer_id=12&page=2".
        apiUrl = "https://app.fuelservice.example/api/v1/order_deliveries?device_id=" + deviceId + "&customer_id=" + customerId+"&page="+pageNumber;
        // Executing AsyncTask to fetch details from server
        new GetOrderList(context, apiUrl,iServerRequest).execute();

    }


    /**
     * A non-static inner class, so it writes through the enclosing instance's orderDao.
     */
    class GetOrderList extends AsyncTask<Void, Void, String> {

        private Context context;
        private String apiUrl;
        private IServerRequest iServerRequest;

        GetOrderList(Context context, String apiUrl,IServerRequest iServerRequest) {
            this.context = context;
            this.apiUrl = apiUrl;
            this.iServerRequest=iServerRequest;

            Log.i("URL--->>", this.apiUrl);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "" if the request or read throws, and the listener then receives "".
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
                 // deleteOrders runs only after parsing succeeds, so a response that fails to
                 // parse leaves the stored orders as they were.
                 ArrayList<OrderDelivery> orders = Parsing.getOrders(response.toString(), context);
                orderDao.deleteOrders();
                // If an insert throws, the orders already inserted stay and the rest of this page
                // is not stored.
                for (OrderDelivery order : orders) {
                    orderDao.insertOrderDelivery(order);
                }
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
            // The listener is optional; with null, the table is refreshed and nothing is reported.
            if(iServerRequest!=null) {

                iServerRequest.onReceived(s);
            }
        }

    }
}
