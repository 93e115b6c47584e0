/*
 * Reads the stored customer, GETs that customer's notifications for this device, parses the body
 * with Parsing.getNotifications and passes each entry to NotificationDao. The HTTP call blocks, so
 * callers must keep it off the main thread, where the platform rejects network access.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Notification;
import com.welnelor.Utils.Parsing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the signed-in customer's notifications and stores the ones not stored yet. It runs on
 * the caller's thread (a worker of the price chain) and has no callback.
 */
public class GetNotificationFromServer {
    private Context context;

    public GetNotificationFromServer(Context context) {
        this.context = context;
    }

    public void getNotifications() {
        Customer customer = new CustomerDao(context).getCustomer();
        if (customer == null) {
            // Without a stored customer there is no id to put in the query, so it returns without
            // making a request.
            return;
        }
        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String deviceId = gcmPref.getString(Constants.DEVICE_ID, null);
        String apiUrl = "https://app.fuelservice.example/companies/" + Constants.COMPANY_ID +
                "/quotes/customer_notifications?device_id=" + deviceId + "&customer_id=" + customer.getId();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apiUrl).openConnection();
            conn.setRequestProperty("accept", "application/json");
            conn.setRequestMethod("GET");
            // getInputStream throws on an error status, so a failed reply ends in the catch and
            // nothing is stored.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer response = new StringBuffer();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // The lines were joined without separators, which JSON parsing does not need; an empty
            // list stores nothing.
            ArrayList<Notification> notifications = Parsing.getNotifications(response.toString(), context);
            NotificationDao notificationDao = new NotificationDao(context);
            for (Notification notification : notifications) {
                notificationDao.insertNotification(notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released in finally, whether the read succeeded, failed or threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
