/*
 * Requests the stored customer's saved card details from the payments endpoint and hands the raw
 * response body to an IServerRequest callback. GetCardDetailsApi builds the URL from the company
 * id, the device id in GCM_PREF and the customer id, then starts a GetCard task. The task shows
 * the supplied ProgressDialog when it is constructed, performs the GET in the background, and
 * dismisses the dialog before calling back.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Model.Customer;
import com.welnelor.callback.IServerRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetCardDetails
{
    private Context context;
    IServerRequest iServerRequest;
    private ProgressDialog dialog;
    private NotesDao notesDao;
    private Customer customer;

    /**
     * GetCard calls show and dismiss on the dialog, so the caller must pass a non-null
     * ProgressDialog. The customer is read here and must exist for GetCardDetailsApi to build the
     * URL.
     */
    public GetCardDetails(Context context, IServerRequest iServerRequest, ProgressDialog dialog)
    {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.dialog = dialog;
        this.notesDao = new NotesDao(context);
        customer = new CustomerDao(context).getCustomer();
    }

    public void GetCardDetailsApi()
    {
        SharedPreferences prefs = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(Constants.DEVICE_ID, null);

        // The device id and customer id travel as query parameters. A missing DEVICE_ID appears as
        // the text null.
        String url = "https://app.deliveryportal.example/companies/" +Constants.COMPANY_ID+ "/payments/customer_card_details/?device_id=" + deviceId +"&customer_id="+customer.getId();

        new GetCard(context,url, iServerRequest).execute();
    }

    class GetCard extends AsyncTask<Void, Void,String>
    {
        private String apiUrl;
        private IServerRequest iServerRequest;
        private Context context;

        /**
         * The dialog is shown on the thread that calls GetCardDetailsApi. That must be the UI
         * thread, both for the dialog and for AsyncTask.execute.
         */
        GetCard(Context context, String apiUrl, IServerRequest iServerRequest)
        {
            this.context = context;
            this.apiUrl = apiUrl;
            this.iServerRequest = iServerRequest;
            Log.i("URL--->>", apiUrl);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(Void... param)
        {
            String result = "";
            HttpURLConnection connection = null;
            try
            {
                URL url = new URL(apiUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "application/json");
                connection.setRequestMethod("GET");
                // getInputStream throws for HTTP statuses of 400 and above. The catch then leaves
                // result as the empty string.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null)
                {
                    response.append(inputLine);
                }

                in.close();
                System.out.println(response.toString());

                // The body is returned unparsed, and nothing is written to the database.
                result = response.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                connection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog is dismissed before the callback, even when the request failed, so the
            // screen is never left blocked by it.
            dialog.dismiss();
            super.onPostExecute(result);
            iServerRequest.onReceived(result);
        }
    }
}
