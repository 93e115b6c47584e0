/*
 * Keeps the delivery order form's values in a private preferences file of its own, separate from
 * the default preferences. These values include contact details, tank and fuel choices, billing
 * and delivery addresses, and a few form flags. Each setter writes one key and commits at once.
 * Each getter returns a fixed default when the key is absent. clearSharePrefDelivery wipes them
 * all together, and the getters then fall back to those defaults.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefDelivery {

    /**
     * The preferences file name. Every key below lives in this file, so clearing it touches
     * nothing in the default preferences.
     */
    private final String USERPREF_DELIVERY = "userPref_delivery";

    /**
     * Contact details, stored as strings that default to empty.
     */
    private final String USER_NAME = "user_name";
    private final String USER_EMAIL = "user_email";
    private final String USER_COMPANY_NAME = "user_company_name";
    private final String USER_PHONE = "user_phone";

    /**
     * The fuel type is kept as an int and the two tank values as strings, so they need different
     * getters.
     */
    private final String TANK_SIZE = "tank_size";
    private final String TANK_GAUGE_READING = "tank_gauge_reading";
    private final String FUEL_TYPE = "fuel_type";

    /**
     * The billing and delivery addresses are kept as separate sets of four keys each.
     */
    private final String BILLING_ADDRESS = "billing_address";
    private final String BILLING_CITY = "billing_city";
    private final String BILLING_STATE = "billing_state";
    private final String BILLING_ZIP = "billing_zip";

    private final String DELIVERY_ADDRESS = "delivery_address";
    private final String DELIVERY_CITY = "delivery_city";
    private final String DELIVERY_STATE = "delivery_state";
    private final String DELIVERY_ZIP = "delivery_zip";

    /**
     * Form selections. The gallon value and the account number are stored as text, not numbers.
     */
    private final String DELIVERY_ADDRESS_SELECTED = "delivery_address_selected";
    private final String RADIO_BTN_TYPE = "radio_btn_type";
    private final String GALLON_VAL = "gallon_val";
    private final String DELIVERY_ACCOUNT_NUMBER = "delivery_account_number";
    private final String PAYMENT_TYPE = "payment_type";

    /**
     * Boolean flags. All of them default to false except the same-as-billing check.
     */
    private final String IS_PREVIOUS_FORM = "is_previous_form";
    private final String IS_PREVIOUS_FORM_FOR_ADDRESS = "is_previous_form_for_address";
    private final String IS_SAME_AS_BILLING_ADDRESS_CHECK = "is_same_as_billing_address";
    private final String IS_SHOW_ALERT = "is_show_alert";
    private final String IS_FUEL_CYLINDER = "is_fuel_cylinder";
    private final String FUEL_CYLINDER_BOTH = "fuel_cylinder_both";

    private final String DIALOG_VALUE = "dialog_value";

    private Context context;
    private SharedPreferences mSharedPref;

    public SharedPrefDelivery(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        mSharedPref = context.getSharedPreferences(USERPREF_DELIVERY, Context.MODE_PRIVATE);
    }

    public String getDialogValue(){
        return mSharedPref.getString(DIALOG_VALUE,"");
    }

    public void setDialogValue(String dialogValue){
        // commit() writes to disk synchronously on the calling thread. Its success flag is ignored
        // here, as in every setter below.
        mSharedPref.edit().putString(DIALOG_VALUE, dialogValue).commit();
    }

    public boolean getIS_SAME_AS_BILLING_ADDRESS_CHECK() {
        // Defaults to true, so the box reads as checked until something stores false, including
        // after a clear.
        return mSharedPref.getBoolean(IS_SAME_AS_BILLING_ADDRESS_CHECK, true);
    }

    public void setIS_SAME_AS_BILLING_ADDRESS_CHECK(boolean flag) {
        mSharedPref.edit().putBoolean(IS_SAME_AS_BILLING_ADDRESS_CHECK, flag).commit();
    }

    public void setUser_NAME(String user_name) {
        mSharedPref.edit().putString(USER_NAME, user_name).commit();
    }

    public void setUSER_EMAIL(String user_email) {
        mSharedPref.edit().putString(USER_EMAIL, user_email).commit();
    }

    public void setUSER_PHONE(String user_phone) {
        mSharedPref.edit().putString(USER_PHONE, user_phone).commit();
    }

    public void setUSER_COMPANY_NAME(String user_company_name) {
        mSharedPref.edit().putString(USER_COMPANY_NAME, user_company_name).commit();
    }

    public void setPAYMENT_TYPE(String paymentType) {
        mSharedPref.edit().putString(PAYMENT_TYPE, paymentType).commit();
    }

    public String getPAYMENT_TYPE() {
        return mSharedPref.getString(PAYMENT_TYPE, "");
    }

    public String getUSER_PHONE() {
        return mSharedPref.getString(USER_PHONE, "");
    }

    public String getUser_NAME() {
        return mSharedPref.getString(USER_NAME, "");
    }

    public String getUSER_EMAIL() {
        return mSharedPref.getString(USER_EMAIL, "");
    }

    public String getUSER_COMPANY_NAME() {
        return mSharedPref.getString(USER_COMPANY_NAME, "");
    }

    public void setTANK_SIZE(String tank_size) {
        mSharedPref.edit().putString(TANK_SIZE, tank_size).commit();
    }

    public String getTANK_SIZE() {
        return mSharedPref.getString(TANK_SIZE, "");
    }

    public void setTANK_GAUGE_READING(String gauge_reading) {
        mSharedPref.edit().putString(TANK_GAUGE_READING, gauge_reading).commit();
    }

    public String getTANK_GAUGE_READING() {
        return mSharedPref.getString(TANK_GAUGE_READING, "");
    }

    public void setFUEL_TYPE(int fuel_type) {
        // Written with putInt. Any code writing this key as another type would make getFUEL_TYPE
        // fail.
        mSharedPref.edit().putInt(FUEL_TYPE, fuel_type).commit();
    }

    public int getFUEL_TYPE() {
        // Zero is returned when no fuel type has been saved.
        return mSharedPref.getInt(FUEL_TYPE, 0);
    }

    public void setBILLING_ADDRESS(String billing_address) {
        mSharedPref.edit().putString(BILLING_ADDRESS, billing_address).commit();
    }

    public String getBILLING_ADDRESS() {
        return mSharedPref.getString(BILLING_ADDRESS, "");
    }

    public void setBILLING_CITY(String billing_city) {
        mSharedPref.edit().putString(BILLING_CITY, billing_city).commit();
    }

    public String getBILLING_CITY() {
        return mSharedPref.getString(BILLING_CITY, "");
    }

    public void setBILLING_STATE(String billing_state) {
        mSharedPref.edit().putString(BILLING_STATE, billing_state).commit();
    }

    public String getBILLING_STATE() {
        return mSharedPref.getString(BILLING_STATE, "");
    }

    public void setBILLING_ZIP(String billing_zip) {
        mSharedPref.edit().putString(BILLING_ZIP, billing_zip).commit();
    }

    public String getBILLING_ZIP() {
        return mSharedPref.getString(BILLING_ZIP, "");
    }

    public void setDELIVERY_ADDRESS(String delivery_address) {
        mSharedPref.edit().putString(DELIVERY_ADDRESS, delivery_address).commit();
    }

    public String getDELIVERY_ADDRESS() {
        return mSharedPref.getString(DELIVERY_ADDRESS, "");
    }

    public void setDELIVERY_ADDRESS_SELECTED(String address_selected) {
        // Stored separately from the delivery address fields. Setting one doesn't update the
        // others.
        mSharedPref.edit().putString(DELIVERY_ADDRESS_SELECTED, address_selected).commit();
    }

    public String getDELIVERY_ADDRESS_SELECTED() {
        return mSharedPref.getString(DELIVERY_ADDRESS_SELECTED, "");
    }

    public String getRADIO_BTN_TYPE() {
        return mSharedPref.getString(RADIO_BTN_TYPE, "");
    }

    public void setRADIO_BTN_TYPE(String radio_btn_type) {
        // Kept as free text. Callers must agree on the values they store and compare.
        mSharedPref.edit().putString(RADIO_BTN_TYPE, radio_btn_type).commit();
    }

    public String getGALLON_VAL() {
        return mSharedPref.getString(GALLON_VAL, "");
    }

    public void setGALLON_VAL(String gallon_val) {
        // Kept as a string, so callers parse it before doing arithmetic.
        mSharedPref.edit().putString(GALLON_VAL, gallon_val).commit();
    }

    public void setDELIVERY_ACCOUNT_NUMBER(String account_number) {
        mSharedPref.edit().putString(DELIVERY_ACCOUNT_NUMBER, account_number).commit();
    }

    public String getDELIVERY_ACCOUNT_NUMBER() {
        return mSharedPref.getString(DELIVERY_ACCOUNT_NUMBER, "");
    }

    public void setDELIVERY_CITY(String delivery_city) {
        mSharedPref.edit().putString(DELIVERY_CITY, delivery_city).commit();
    }

    public String getDELIVERY_CITY() {
        return mSharedPref.getString(DELIVERY_CITY, "");
    }

    public void setDELIVERY_STATE(String delivery_state) {
        mSharedPref.edit().putString(DELIVERY_STATE, delivery_state).commit();
    }

    public String getDELIVERY_STATE() {
        return mSharedPref.getString(DELIVERY_STATE, "");
    }

    public void setDELIVERY_ZIP(String delivery_zip) {
        mSharedPref.edit().putString(DELIVERY_ZIP, delivery_zip).commit();
    }

    public String getDELIVERY_ZIP() {
        return mSharedPref.getString(DELIVERY_ZIP, "");
    }

    public void setPreviousForm(boolean flag) {
        // A flag that starts false. Only a stored true changes what getIsPreviousForm returns.
        mSharedPref.edit().putBoolean(IS_PREVIOUS_FORM, flag).commit();
    }

    public boolean getIsPreviousForm() {
        return mSharedPref.getBoolean(IS_PREVIOUS_FORM, false);
    }

    public void setPreviousFormForAddress(boolean flag) {
        // Has its own key, independent of the general previous-form flag.
        mSharedPref.edit().putBoolean(IS_PREVIOUS_FORM_FOR_ADDRESS, flag).commit();
    }

    public boolean getIsPreviousFormForAddress() {
        return mSharedPref.getBoolean(IS_PREVIOUS_FORM_FOR_ADDRESS, false);
    }

    public void clearSharePrefDelivery() {
        // Removes every key in this file. Strings read back as empty, most flags as false, the
        // fuel type as 0, and the same-as-billing check as true.
        mSharedPref.edit().clear().commit();
    }

    public void set_SHOW_ALERT(boolean show_alert) {
        // Defaults to false, so no alert shows until true is stored.
        mSharedPref.edit().putBoolean(IS_SHOW_ALERT, show_alert).commit();
    }

    public boolean get_SHOW_ALERT() {
        return mSharedPref.getBoolean(IS_SHOW_ALERT, false);
    }

    public void setIsFuelCylinder(boolean isShow) {
        // Defaults to false when absent.
        mSharedPref.edit().putBoolean(IS_FUEL_CYLINDER, isShow).commit();
    }

    public boolean getIsFuelCylinder() {
        return mSharedPref.getBoolean(IS_FUEL_CYLINDER, false);
    }

    public String getFuelCylinderBoth() {
        // Returns an empty string when nothing has been stored.
        return mSharedPref.getString(FUEL_CYLINDER_BOTH, "");
    }

    public void setFuelCylinderBoth(String fuelCylinderBoth) {
        mSharedPref.edit().putString(FUEL_CYLINDER_BOTH, fuelCylinderBoth).commit();
    }
}
