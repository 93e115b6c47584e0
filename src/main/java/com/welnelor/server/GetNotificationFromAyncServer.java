/*
 * Loads the customer's notifications in one GET while a modal progress dialog is shown, sorts them
 * newest first, hands them to a callback and then starts a quotes refresh. onPreExecute shows the
 * dialog. doInBackground fetches, parses and sorts into the notifications field. onPostExecute
 * delivers that field, starts GetQuotes and dismisses the dialog. The dialog and customer are
 * fixed when the task is created.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Notification;
import com.welnelor.Utils.Parsing;
import com.welnelor.callback.GetNotificationBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetNotificationFromAyncServer extends AsyncTask {

    GetNotificationBack getNotificationBack;
    /**
     * Starts as the list passed in and is replaced only when fetching and parsing succeed, so on
     * failure the callback gets that original list back.
     */
    ArrayList<Notification> notifications;
    Customer customer;
    private Context context;
    private ProgressDialog dialog;

    public GetNotificationFromAyncServer(Context context, ArrayList<Notification> notifications, GetNotificationBack getNotificationBack, ProgressDialog pd) {
        this.getNotificationBack = getNotificationBack;
        this.notifications = notifications;
        this.context = context;
        // Read once; its id goes into the URL and into the GetQuotes call.
        customer = new CustomerDao(context).getCustomer();
        this.dialog = pd;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Please wait...");
        // Not cancelable, so only onPostExecute closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public String getNotificationsURL() {

        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // A missing device id appears as "device_id=null" in the URL.
        String deviceId = gcmPref.getString(Constants.DEVICE_ID, null);
        return "https://app.fuelservice.example/companies/" +
                Constants.COMPANY_ID + "/quotes/customer_notifications?" +
                "device_id=" + deviceId +
                "&customer_id=" + customer.getId();

    }


    @Override
    protected Object doInBackground(Object[] params) {
        {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(getNotificationsURL());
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
                // The field is replaced by a new parsed list; the list object the caller passed in
                // is not filled here.
                notifications = Parsing.getNotifications(response.toString(), context);
                Collections.sort(notifications, new Comparator<Notification>() {
                    @Override
                    public int compare(Notification lhs, Notification rhs) {
                        // The arguments are reversed, so the order is descending by getUpdatedAt:
                        // values 1, 3 and 2 sort as 3, 2, 1.
                        return rhs.getUpdatedAt().compareTo(lhs.getUpdatedAt());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                conn.disconnect();
            }
        }
        // The outcome travels through the notifications field, not through this return value.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        getNotificationBack.onGettingNotification(notifications);
        // Starts after the callback has run, using the same customer id with a null third argument
        // and 1 as the last.
        new GetQuotes(context,customer.getId(),null,1).GetQuotesApi();
        // Dismissed last, so the dialog stays up until the callback has run and the quotes request
        // has started.
        dialog.dismiss();
    }

}
