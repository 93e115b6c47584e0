/*
 * Uploads the quotations, order deliveries and feedback entries that the DAOs report as pending,
 * one JSON POST per record. sendToServer collects the pending records, sets each one's progress to
 * 1 and queues a ServerThread for it on a thread pool. Each ServerThread builds its body with
 * CreateRequest, posts it, and when the response's "status" is "ok" stores the server's returned
 * data through the matching DAO. Otherwise, or on any exception, it sets that record's progress
 * back to 0. The DAOs are used by the calling thread and by all worker threads.
 */
package com.welnelor.server;

import android.content.Context;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.FeedbackDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Feedback;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.Quotation;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Parsing;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ConnectServer {

    private QuotationDao quotationDao;
    private OrderDeliveryDao orderDao;
    private FeedbackDao feedbackDao;
    private Context context;
    private InternetConnection iConnect;
    private ExecutorService executors;

    public ConnectServer(Context context) {
        quotationDao = new QuotationDao(context);
        orderDao = new OrderDeliveryDao(context);
        feedbackDao = new FeedbackDao(context);
        iConnect = new InternetConnection(context);
        this.context = context;
    }

    //This method complete request as async normal db to server and update id after success
    public void sendToServer() {
        // Pending records from each DAO; the three lists are handled independently, and any of
        // them may be empty.
        ArrayList<Quotation> quotations = quotationDao.getAsyncQuotes();
        ArrayList<OrderDelivery> orderDelivery = orderDao.getAsyncOrders();
        ArrayList<Feedback> feedbacks = feedbackDao.getAsyncFeedbacks();
        // When all three lists are empty, no pool is created and nothing is sent.
        if (quotations.size() > 0 || orderDelivery.size() > 0 || feedbacks.size() > 0) {
            // Each call creates a new pool of up to five threads, shut down once the uploads are
            // queued. Uploads run concurrently and may finish in any order.
            executors = Executors.newFixedThreadPool(5);
            if (iConnect.isConnectingToInternet()) {
                for (Quotation quotes : quotations) {
                    // Progress is set to 1 on the calling thread before the task is queued, so it
                    // is already recorded when the worker starts.
                    quotationDao.updateProgress(quotes.getId(), 1);
                    executors.execute(new ServerThread(context, quotes));
                }
                for (OrderDelivery order : orderDelivery) {
                    orderDao.updateProgress(order.getId(), 1);
                    executors.execute(new ServerThread(context, order));
                }
                for (Feedback feed : feedbacks) {
                    feedbackDao.updateProgress(feed.getId(), 1);
                    executors.execute(new ServerThread(context, feed));
                }
            } else {
                // Without a connection no record is queued and their progress values stay as they
                // were.
                Log.i(getClass().getName(), "Internet connection error");
            }
            // Queued uploads still run; the pool's threads end after them.
            executors.shutdown();
        }
    }

    /**
     * Each instance carries one record; the constructor used decides which of quote, order or
     * feedback is non-null, and run() tests them in that order to pick the URL, request builder
     * and DAO update. It uses the outer class's DAOs and connection checker.
     */
    class ServerThread implements Runnable {
        private Context context;
        private Quotation quote;
        private OrderDelivery order;
        private Feedback feedback;

        public ServerThread(Context context, Quotation quote) {
            this.quote = quote;
            this.context = context;
        }

        public ServerThread(Context context, Feedback feedback) {
            this.feedback = feedback;
            this.context = context;
        }

        public ServerThread(Context context, OrderDelivery order) {
            this.order = order;
            this.context = context;
        }

        @Override
        public void run() {
            String urlString = "";
            JSONObject request = new JSONObject();
            try {
                // If the connection has dropped since queueing, the task ends without sending
                // anything or changing progress.
                if (iConnect.isConnectingToInternet()) {
                    if (quote != null) {
                        urlString = "https://app.orders.example/companies/" + Constants.COMPANY_ID + "/quotes";
                        request = CreateRequest.getRequestForQuote(context, quote);
                    } else if (order != null) {
                        urlString = "https://app.orders.example/companies/" + Constants.COMPANY_ID + "/order_deliveries";
                        request = CreateRequest.getRequestForOrder(context, order);
                    } else if (feedback != null) {
                        urlString = "https://app.orders.example/companies/" + Constants.COMPANY_ID + "/feed_backs/fuel_feedback";
                        request = CreateRequest.getRequestForFeedback(context, feedback);
                    }
                    Log.i("URL======>>>", urlString);
                    URL url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("accept", "application/json");
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    //Send request
                    conn.setRequestMethod("POST");
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.writeBytes(request.toString());
                    out.flush();
                    out.close();
                    // Get Response
                    InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuffer response = new StringBuffer();
                    // Lines are rejoined with '\r' after each; JSONObject treats it as whitespace,
                    // so parsing the body is unaffected.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                        response.append('\r');
                    }
                    reader.close();
                    Log.e(getClass().getName(), response.toString());
                    String res = response.toString();
                    JSONObject jsonObject = new JSONObject(res);
                    String responseMessage = jsonObject.optString("status");
                    // Success is judged by the body's "status" field, not the HTTP code; any other
                    // value, or a missing field (optString gives ""), takes the else branch.
                    if (responseMessage.equals("ok")) {
                        if (quote != null) {
                            Quotation quotation = Parsing.getQuotation(res, context);
                            quotationDao.updateQuotation(quote.getId(), quotation);
                        } else if (order != null) {
                            OrderDelivery orders = Parsing.getOrderDeliveryFromServer(res, context);
                            orderDao.updateServerId(order.getId(), orders);
                        } else if (feedback != null) {
                            // Feedback gets progress 2, then the server's id from the nested
                            // "feed_back" object; if that object is missing, getInt throws
                            // NullPointerException and the catch block sets progress back to 0.
                            feedbackDao.updateProgress(feedback.getId(), 2);
                            JSONObject object = jsonObject.optJSONObject("feed_back");
                            feedbackDao.updateServerId(feedback.getId(), object.getInt("id"));
                        }
                    } else {
                        if (quote != null) quotationDao.updateProgress(quote.getId(), 0);
                        if (order != null) orderDao.updateProgress(order.getId(), 0);
                        if (feedback != null) feedbackDao.updateProgress(feedback.getId(), 0);

                    }
                }
            } catch (Exception e) {
                // Any failure, from building the URL, the network, an HTTP error status or JSON
                // parsing, ends here and resets the record's progress to 0.
                e.printStackTrace();
                if (quote != null) {
                    quotationDao.updateProgress(quote.getId(), 0);
                } else if (order != null) {
                    orderDao.updateProgress(order.getId(), 0);
                } else if (feedback != null) {
                    feedbackDao.updateProgress(feedback.getId(), 0);
                }
            }
        }
    }
}
