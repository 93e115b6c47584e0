/*
 * Keeps a customer's quotation form details (contact and address strings, tank size and gauge
 * reading, an int fuel type and two boolean flags) in one private SharedPreferences file named by
 * USERPREF, so the values survive restarts. Each setter writes one key and each getter reads one.
 * A getter returns "", 0 or false when its key was never written or after clearSharePrefQuotes
 * wipes the file. Instances opened on the same file name read and write the same stored values.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefQuotation {

    private Context context;
    private SharedPreferences mSharedPref;

    /**
     * Preference file name; the constants below are key names inside it, and renaming any of them
     * leaves values already saved under the old name unread.
     */
    private final String USERPREF = "userPref";
    private final String NAME = "name";
    private final String EMAIL = "email";
    private final String ACCOUNT_NUMBER = "account_number";
    private final String PHONE = "phone";
    private final String ADDRESS = "address";
    private final String CITY = "city";
    private final String STATE = "state";
    private final String ZIP = "zip";
    private final String TANK_SIZE = "tank_size";
    private final String TANK_GAUGE_READING = "tank_gauge_reading";
    private final String FUEL_TYPE = "fuel_type";
    private final String IS_PREVIOUS_FORM = "is_previous_form";
    private final String TANK_GAUGE = "tank_gauge";

    public SharedPrefQuotation(Context context) {
        this.context = context;
        mSharedPref = context.getSharedPreferences(USERPREF, Context.MODE_PRIVATE);
    }

    public String getNAME() {
        return mSharedPref.getString(NAME,"");
    }

    public void setName(String name) {
        // commit() writes to disk on the calling thread before it returns; each setter opens and
        // commits its own editor, so saving a whole form costs one disk write per field.
        mSharedPref.edit().putString(NAME,name).commit();
    }

    public void setEmail(String email) {
        mSharedPref.edit().putString(EMAIL,email).commit();
    }

    public String getEMAIL() {
        return mSharedPref.getString(EMAIL,"");
    }

    public void setPhone(String phone) {
        mSharedPref.edit().putString(PHONE,phone).commit();
    }

    public String getPHONE() {
        return mSharedPref.getString(PHONE,"");
    }

    public void setAddress(String address) {
        mSharedPref.edit().putString(ADDRESS,address).commit();
    }

    public String getADDRESS() {
        return mSharedPref.getString(ADDRESS,"");
    }

    public void setCity(String city) {
        mSharedPref.edit().putString(CITY,city).commit();
    }

    public String getCITY() {
        return mSharedPref.getString(CITY,"");
    }

    public String getZip() {
        return mSharedPref.getString(ZIP,"");
    }

    public void setState(String state) {
        mSharedPref.edit().putString(STATE,state).commit();
    }

    public void setZip(String zip) {
        mSharedPref.edit().putString(ZIP,zip).commit();
    }

    public String getSTATE() {
        return mSharedPref.getString(STATE,"");
    }

    public void setAccountNumber(String accountNumber) {
        mSharedPref.edit().putString(ACCOUNT_NUMBER,accountNumber).commit();
    }

    public String getAccountNumber() {
        return mSharedPref.getString(ACCOUNT_NUMBER,"");
    }

    public void setTankSize(String tankSize) {
        mSharedPref.edit().putString(TANK_SIZE,tankSize).commit();
    }

    public String getTankSize() {
        return mSharedPref.getString(TANK_SIZE,"");
    }

    public void setTankGaugeReading(String tankGaugeReading) {
        mSharedPref.edit().putString(TANK_GAUGE_READING,tankGaugeReading).commit();
    }

    public String getTankGaugeReading() {
        return mSharedPref.getString(TANK_GAUGE_READING,"");
    }

    public void setFUEL_TYPE(int fuelType) {
        // Stored as an int, unlike the other form fields; reading this key with getString would
        // throw ClassCastException.
        mSharedPref.edit().putInt(FUEL_TYPE, fuelType).commit();
    }

    public int getFUEL_TYPE() {
        // 0 comes back both when no fuel type was saved and when 0 was saved, so callers cannot
        // tell these cases apart.
        return mSharedPref.getInt(FUEL_TYPE,0);
    }

    public void setPreviousForm(boolean isPreviousForm) {
        mSharedPref.edit().putBoolean(IS_PREVIOUS_FORM,isPreviousForm).commit();
    }

    public boolean getIsPreviousForm() {
        return mSharedPref.getBoolean(IS_PREVIOUS_FORM,false);
    }
    /**
     * Removes every key in the file, flags included; apply() updates memory at once and writes to
     * disk in the background, unlike the setters' commit().
     */
    public void clearSharePrefQuotes() {
        mSharedPref.edit().clear().apply();
    }

    public boolean setTankGauge(boolean tankGauge) {
        // The only setter that returns commit()'s result, which is true when the value reached
        // disk.
        return mSharedPref.edit().putBoolean(TANK_GAUGE,tankGauge).commit();
    }

    public boolean getTankGauge() {
        return mSharedPref.getBoolean(TANK_GAUGE,false);
    }
}
