/*
 * Downloads the company details document on a background thread, replaces the locally stored
 * company, sub-company and company-setting rows from that single response, then hands the raw
 * response to the caller's callback on the main thread. getCompanySettings builds the URL from
 * Constants.COMPANY_ID and starts the inner task. The task's doInBackground does the request,
 * parsing and table rewrites in sequence, and its onPostExecute delivers the result. The settings
 * DAO created by the outer instance is shared with the inner task. Any failure is printed, and the
 * callback then gets whatever result held at that point.
 */
package com.welnelor.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.SubCompanyDao;
import com.welnelor.Model.Company;
import com.welnelor.Model.CompanySettings;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.UpdateDropDownSettings;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.OnCompanySettingsReceived;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetCompanySettings {
    private Context context;
    /**
     * The listener receives the response string from onPostExecute, which is "" when the
     * connection or read fails.
     */
    OnCompanySettingsReceived compSettings;
    private CompanySettingDao comSettingDao;



    public GetCompanySettings(Context context, OnCompanySettingsReceived settingsReceived) {
        // Constructor initializing variables
        this.context = context;
        this.compSettings = settingsReceived;
        // Created here and reused by the inner task when it rewrites the settings table.
        comSettingDao = new CompanySettingDao(context);
    }

    public void getCompanySettings() {

        String settingsUrl = "https://app.fuelservice.example/companies/" + Constants.COMPANY_ID + "/company_details";
        // Executing AsyncTask to fetch details from server
        new GetCompanyDetails(context, settingsUrl).execute();
    }

    /**
     * A non-static inner class, so it reaches comSettingDao and compSettings of the enclosing
     * instance.
     */
    private class GetCompanyDetails extends AsyncTask<Void, Void, String> {

        private Context context;
        private String apiUrl;

        GetCompanyDetails(Context context, String apiUrl) {
            this.context = context;
            this.apiUrl = apiUrl;
            Log.i("URL--->>", this.apiUrl);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "" if the connection or reading throws before the assignment below.
            String result = "";
            try {
                URL url = new URL(apiUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("accept", "application/json");
                conn.setRequestMethod("GET");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine drops line breaks, so the stored response is every line joined with no
                // separators.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Utils.print(response.toString());
                // Assigned before any parsing, so a later parsing or database failure still
                // reports the full response to the listener.
                result = response.toString();
                Company company = Parsing.getCompany(result);

                CompanyDao comDao = new CompanyDao(context);
                // Each table is cleared just before its own insert. If a later parse throws, the
                // tables already rewritten keep the new data and the rest keep their old rows.
                comDao.clearTable();
                comDao.insertcompany(company);
                ArrayList<Company> subcompanies = Parsing.getSubCompanies(result);

                SubCompanyDao subCompanyDao = new SubCompanyDao(context);
                subCompanyDao.clearTable();
                subCompanyDao.insertSubcompany(subcompanies);


                /*
                Inserting data in CompanySetting Table
                 */
                ArrayList<CompanySettings> companySettings = Parsing.getCompanySettings(result, context);
                comSettingDao.clearTable();
               for(CompanySettings settings : companySettings)
               {
                   comSettingDao.insertComSettings(settings);
               }
                // Runs only after the settings table has been rewritten; the created object is not
                // kept.
                new UpdateDropDownSettings(context);


            } catch (Exception e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

                // Runs on the main thread after doInBackground has finished or given up.
                compSettings.settingsReceived(result);


        }
    }

}
