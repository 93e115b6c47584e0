/*
 * Holds app-wide values as statics: key strings, fixed request codes, the server base address with
 * a login endpoint built from it, and a few mutable values that screens read and write. The
 * non-final public fields can be reassigned from anywhere in the app, so CURRENT_FRAGMENT, written
 * by ContactUsFrag on each resume, holds whichever value was set last.
 */
package com.welnelor;

// Application Constants
public class Constants {

    public static String DEVICE_ID = "device_id";
    /**
     * Shared screen marker, 0 until a screen writes its own value; ContactUsFrag writes 5.
     */
    public static int CURRENT_FRAGMENT = 0;
    /**
     * The two codes differ, so a result handler comparing against them can tell the two requests
     * apart.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    public static final int REQUEST_READ_PHONE_STATE = 113;
    public static int IMAGE_SIZE = 400;
    public static String STRIPE_KEY = "stripe_publish_key";
    public static int NOTIFICATION_ID = 101;
    public static String IS_FIRST_TIME="is_first_time";
    public static String COMPANY_ID = "91";
    public static String VISIT_US = "http://www.heatingco.example/";
    public static final String DOMAIN_URL="https://app.fuelportal.example/";
    private static boolean IS_PREVIOUS_DATA;


    public static String TANK_SIZE = "tank_size";
    public static String TANK_GAUGE = "tank_gauge_reading";
    public static String DELIVERY_FEE = "delivery_fee";
    public static String DELIVERY_SMALL_CYLINDER_FEE = "small_cylinder_fee";
    public static String DELIVERY_LARGE_CYLINDER_FEE = "large_cylinder_fee";
    public static String DELIVERY_TAX = "delivery_tax";
    public static String DELIVERY_ZIP = "delivery_location";
    public static String PAYMENT_TYPE = "payment_type";
    /**
     * Shared quantity with no initializer, so it reads 0 until some code sets it.
     */
    public static int QUANTITY;
    public static String FUEL_PRICE_SELECTION = "fuel_price_enabled";
    public static String RADIO_BUTTON_OPTIONS="tank_reading_values";
    public static String PAYMENT="payment_card_type";
    public static String FUEL_TYPE = "fuel_type";
    public static String MINIMUM_GALLONS = "minimum_gallons";
    public static String FUEL_CYLINDER_TANK = "fuel_cylinder_tank";

    /**
     * Unlike the key strings above, these two are final and cannot be reassigned.
     */
    public static final String CUSTOMER_APPROVED = "customer_approved";
    public static final String CUSTOMER_OFFER = "custom_offer";
    /**
     * The last order reply's message: Parsing and PreviewOrderPaymentInvoiceFrag write it, and the
     * order's success dialog shows it.
     */
    public static String MESSAGE = "message";
    public static String EXISTING_CUSTOMER_QUESTION="existing_customer_question";
    public static String NEW_CUSTOMER_QUESTION="new_customer_question";
    public static final String INVOICE_TITLE="invoice_title";
    public static final String ZIP_ENABLE="zip_enabled";
    /**
     * Built at compile time from DOMAIN_URL, whose trailing slash separates the host from the api
     * path.
     */
    public static final String LOGIN_API_URL = DOMAIN_URL+"api/v1/customers/sign_in";

    public static String GCM_PREF = "gcm_pref";


    public static String GCM_DEVICE_TOKEN = "gcm_token";
    public static String DEVICE_TOKEN = "device_tokens";
    public static String IS_DEVICE_TOKEN = "is_device_token";
    public static final String TYPE = "type";
    public static String SENDER_ID="YOUR_GCM_SENDER_ID";
    public static String SPLUNK_API_KEY="YOUR_SPLUNK_MINT_API_KEY";
}
