/*
 * Subclasses receive the token through onTokenReceive, which onPostExecute calls on the main
 * thread with a fresh read from the preferences.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welnelor.Constants;

/**
 * Reads the stored GCM device token and hands it to onTokenReceive
 */
public abstract class RegisterGCM extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;

    public RegisterGCM(Context context) {
        this.mContext = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        getDeviceToken();
        // The result is always true, so onPostExecute has no failure case to handle.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Passes null when no token has been stored.
        onTokenReceive(getDeviceToken());
    }

    /**
     * Store The Registration ID in Shared Preference
     * @param regId GCM Token
     */
    private void storeRegistrationId(String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.GCM_DEVICE_TOKEN, regId);
        editor.commit();
    }

    /**
     * @return the GCM Shared Preference
     */
    private SharedPreferences getGCMPreferences() {
        return mContext.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
    }

    private String getDeviceToken() {
        final SharedPreferences prefs = getGCMPreferences();

        // Uses the GCM_DEVICE_TOKEN key, a different constant from the DEVICE_ID key that the
        // download classes read from the same preference file.
        return prefs.getString(Constants.GCM_DEVICE_TOKEN, null);
    }

    /**
     * Runs on the main thread after doInBackground, and its argument may be null.
     */
    protected abstract void onTokenReceive(String deviceToken);
}
