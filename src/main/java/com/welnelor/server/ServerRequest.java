/*
 * An AsyncTask that does the HTTP exchange in doInBackground and delivers the result in
 * onPostExecute, so a caller builds it and calls execute once. The progress dialog opens in
 * onPreExecute and closes before the callback runs. Exceptions never reach the callback; they are
 * printed and the callback gets an empty string. The callback itself may be null.
 */
package com.welnelor.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Utils.ServerType;
import com.welnelor.callback.IServerRequest;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a JSON request with the given method and hands the reply body to the callback on the main
 * thread: an error body too, and "" when nothing came back. With showProgress a "Please wait..."
 * dialog covers an Activity while the request runs.
 */
public class ServerRequest extends AsyncTask<Void, Void, String> {

    private Context context;
    private String url;
    private ServerType.ServerRequestType requestType;
    private JSONObject body;
    private IServerRequest iServerRequest;
    private boolean showProgress;
    private ProgressDialog dialog;

    public ServerRequest(Context context, String url, ServerType.ServerRequestType requestType, JSONObject body,
                         IServerRequest iServerRequest, boolean showProgress) {
        this.context = context;
        this.url = url;
        this.requestType = requestType;
        this.body = body;
        this.iServerRequest = iServerRequest;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog needs an Activity window, so for any other Context no dialog is shown, even
        // when one was requested.
        if (showProgress && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            Log.i("URL--->>", url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("accept", "application/json");
            conn.setRequestMethod(requestType.name());
            // A GET never writes a body, and a null body is never written for any method.
            // setDoOutput must be called before getOutputStream.
            if (body != null && requestType != ServerType.ServerRequestType.GET) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above is read from the error stream, so the caller still sees the
            // server's error body, for example a 404 page's text; below 400 the normal stream is
            // read.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream returns null when an error reply has no body; in that case the result
            // stays an empty string.
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without newlines, so any line breaks in the reply are lost.
                    response.append(line);
                }
                reader.close();
                result = response.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // If anything throws, result is still an empty string, because it is assigned only after
        // the whole body has been read.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is closed before the callback runs so it does not cover what the callback
        // shows; isShowing skips a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (iServerRequest != null) {
            iServerRequest.onReceived(result);
        }
    }
}
