/*
 * Fetches all deliveries for the stored customer on a single-thread executor, adds them to the
 * local order table and, on success, closes a dialog on the fragment if it is a
 * PreviousDeliveryFrag. The table is not cleared first, and that dialog call is the only report
 * back. The customer is read when the object is built. Each getOrders call creates a new executor
 * and submits one GetOrders runnable.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.welnelor.Activity.PreviousDeliveryFrag;
import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Parsing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetOrderFromServer {

    private Context context;
    private OrderDeliveryDao orderDao;
    /**
     * Replaced on each getOrders call.
     */
    private ExecutorService executor;
    private Fragment fragment;
    private Customer customer;

    public GetOrderFromServer(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        orderDao = new OrderDeliveryDao(context);
        CustomerDao customerDao = new CustomerDao(context);
        // Read once; the URL always uses this customer's id.
        customer = customerDao.getCustomer();
    }

    public void getOrders() {


        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String deviceId = gcmPref.getString(Constants.DEVICE_ID, null);
        String apiUrl;
        // For example, customer 12 gives a query ending "&customer_id=12".
        apiUrl = "https://app.fuelservice.example/order_deliveries/customer_deliveries?device_id=" + deviceId + "&customer_id=" + customer.getId();
        // A one-thread pool runs the task off the calling thread.
        executor = Executors.newFixedThreadPool(1);
        executor.execute(new GetOrders(context,apiUrl));

    }


    /**
     * Runs entirely on the executor thread, so closeDialog is invoked from that thread rather than
     * the main thread.
     */
    class GetOrders implements Runnable {

        private Context context;
        private String apiUrl;

        GetOrders(Context context, String apiUrl) {
            Log.i("GET ORDER",apiUrl);
            this.context = context;
            this.apiUrl = apiUrl;

        }

        @Override
        public void run() {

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
                // Rows are inserted without deleting any first, so orders stored earlier remain
                // alongside these.
                ArrayList<OrderDelivery> orderDeliveries = Parsing.getOrders(response.toString(), context);
                for (OrderDelivery order : orderDeliveries) {
                    orderDao.insertOrderDelivery(order);
                }
                // Reached only when the fetch, parsing and all inserts succeed; on any exception
                // this code does not close the dialog.
                if (fragment instanceof PreviousDeliveryFrag) {
                    ((PreviousDeliveryFrag) fragment).closeDialog();
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                conn.disconnect();
            }

        }
    }
}
