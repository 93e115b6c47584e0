/*
 * Stores delivery orders in a local SQLite table named order_delivery and converts between its
 * rows and OrderDelivery objects. insertOrderDelivery writes a whole order and falls back to an
 * update keyed by server id. updateProgress and updateServerId change a few columns of one row
 * keyed by local _id. The read methods return unsynced rows (is_sync = 0), all rows, the
 * latest-updated row, or one row by _id, each mapping columns by name into setters. The address
 * list and the other-fee value are kept as Gson JSON text and decoded on read. Errors inside each
 * try block are printed rather than thrown, so callers see failure as -1, an empty or partial
 * list, null, 0 or a blank object.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Address;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Utils;
import com.welnelor.dbadapter.DbHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds no cached rows: every read builds fresh OrderDelivery objects from the database, so
 * changes made by the update methods show up in the next read.
 */
public class OrderDeliveryDao {


    /**
     * Fetched once in the constructor; every method asks it for an SQLiteDatabase per call instead
     * of keeping one open between calls.
     */
    private DbHelper dbHelper;
    private Context context;

    /**
     * Local AUTOINCREMENT row key; getOrdersById, updateProgress and updateServerId all match on
     * this column, not on SERVER_ID or ORDER_ID.
     */
    private static String ID = "_id";
    /**
     * Declared UNIQUE NOT NULL, which makes this the column insertOrderDelivery relies on to
     * detect an order that is already stored and overwrite it.
     */
    private static String SERVER_ID = "server_id";
    private static String CUSTOMER_ID = "customer_id";
    private static String USER_NAME = "user_name";
    private static String USER_EMAIL_ADDRESS = "user_email";
    private static String USER_COMPANY_NAME = "user_company_name";
    private static String USER_PHONE = "user_phone";
    private static String USER_ACCOUNT_NUMBER = "user_account_number";
    private static String ORDER_NOTE = "order_note";
    private static String TANK_SIZE = "tank_size";
    private static String TANK_GAUGE_READING = "tank_gauge_reading";
    private static String FUEL_TYPE = "fuel_type";

    /**
     * Delivery and billing address parts are flat text columns, separate from the JSON list kept
     * in ADDRESS; insertOrderDelivery writes both from the model.
     */
    private static String DELIVERY_STREET_ADDRESS = "delivery_street_address";
    private static String DELIVERY_CITY = "delivery_city";
    private static String DELIVERY_STATE = "delivery_state";
    private static String DELIVERY_ZIP = "delivery_zip";
    private static String BILLING_STREET_ADDRESS = "billing_street_address";
    private static String BILLING_CITY = "billing_city";
    private static String BILLING_STATE = "billing_state";
    private static String BILLING_ZIP = "billing_zip";

    /**
     * Integer flag; rows holding exactly 0 are the ones getAsyncOrders and getAsyncCount return,
     * and updateProgress and updateServerId are the methods that change it.
     */
    private static String IS_SYNC = "is_sync";
    /**
     * Both timestamp columns are TEXT, so getAllOrders (on created_at) and the latest-row lookups
     * (on updated_at) sort by string comparison, not by time value.
     */
    private static String CREATED_AT = "created_at";
    private static String UPDATED_AT = "updated_at";

    private static String PAYMENT_TYPE = "payment_type";
    /**
     * The constant's name differs from the column: the order status is kept in status_1 and read
     * back through setStatus.
     */
    private static String DELIVERY_STATUS = "status_1";
    private static String ORDER_ID = "order_id";
    private static String RETREF = "retRef";
    private static String PAYMENT_STATUS = "payment_status";
    /**
     * Holds a Gson JSON array of Address objects rather than one address line.
     */
    private static String ADDRESS = "address";
    private static String MESSAGE = "message";
    /**
     * INTEGER column read with getInt, whereas coupon code, discount and amount values are TEXT
     * and read as strings.
     */
    private static String COUPON_ID = "coupon_id";
    private static String DISCOUNT = "discount";
    private static String SPECIAL_DISCOUNT = "special_discount";
    private static String COUPON_CODE = "coupon_code";
    private static String AMOUNT = "amount";
    /**
     * Filled from getPercentageValue and read into setPercentageValue, so the column name and the
     * model property name do not match.
     */
    private static String PERCENTAGE_AMOUNT = "percentage_amount";
    private static String REFERENCE_TYPE = "reference_type";
    private static final String INVOICE_TITLE = "invoice_title";
    private static final String DELIVERY_DAY = "delivery_day";
    private static final String COMMERCIAL_ORDER = "commercial_order";
    private static final String FILL_TANK = "fill_tank";
    private static final String TANK_PIPE_INFO = "tank_pipe_info";
    /**
     * Mapped to the model's tank fill location getter and setter.
     */
    private static final String TANK_LOCATION = "tank_location";
    private static final String TANK_TYPE = "tank_type";
    /**
     * Written as Gson JSON text of the model's other-fee value and decoded against the JSONObject
     * type by every read method.
     */
    private static final String OTHER_FEE = "other_fee";


    /**
     * DDL text for order_delivery. AUTOINCREMENT stops SQLite from reusing a _id, even after
     * deleteOrders empties the table: if the largest _id was 7, the next insert gets 8. Amounts,
     * discounts and dates are TEXT, so any comparison or sort on them is by string.
     */
    public static final String CREATE_ORDER_TABLE = "CREATE TABLE order_delivery("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + SERVER_ID + " INTEGER UNIQUE NOT NULL, "
            + CUSTOMER_ID + " INTEGER, "
            + USER_NAME + " TEXT ,"
            + USER_EMAIL_ADDRESS + " TEXT ,"
            + USER_COMPANY_NAME + " TEXT ,"
            + USER_PHONE + " TEXT ,"
            + USER_ACCOUNT_NUMBER + " TEXT ,"
            + DELIVERY_STREET_ADDRESS + " TEXT ,"
            + DELIVERY_CITY + " TEXT ,"
            + DELIVERY_STATE + " TEXT ,"
            + DELIVERY_ZIP + " TEXT ,"
            + BILLING_STREET_ADDRESS + " TEXT ,"
            + DELIVERY_STATUS + " TEXT ,"
            + BILLING_CITY + " TEXT ,"
            + BILLING_STATE + " TEXT ,"
            + BILLING_ZIP + " TEXT ,"
            + ORDER_NOTE + " TEXT ,"
            + TANK_SIZE + " TEXT ,"
            + TANK_GAUGE_READING + " TEXT ,"
            + FUEL_TYPE + " TEXT ,"
            + IS_SYNC + " INTEGER ,"
            + PAYMENT_TYPE + " TEXT ,"
            + ORDER_ID + " TEXT ,"
            + RETREF + " TEXT ,"
            + PAYMENT_STATUS + " TEXT ,"
            + MESSAGE + " TEXT ,"
            + ADDRESS + " TEXT ,"
            + AMOUNT + " TEXT ,"
            + PERCENTAGE_AMOUNT + " TEXT ,"
            + DISCOUNT+ " TEXT ,"
            + SPECIAL_DISCOUNT + " TEXT ,"
            + INVOICE_TITLE + " TEXT , "
            + REFERENCE_TYPE + " TEXT ,"
            + COUPON_CODE+ " TEXT ,"
            + COUPON_ID + " INTEGER ,"
            + DELIVERY_DAY + " TEXT , "
            + COMMERCIAL_ORDER + " TEXT , "
            + FILL_TANK + " TEXT , "
            + TANK_PIPE_INFO + " TEXT , "
            + TANK_LOCATION + " TEXT , "
            + TANK_TYPE + " TEXT , "
            + OTHER_FEE + " TEXT , "
            + CREATED_AT + " TEXT ,"
            + UPDATED_AT + " TEXT"
            + ");";

    /**
     * Stores the context and gets the DbHelper through its getInstance factory; no database is
     * opened here, so opening happens inside each method call.
     */
    public OrderDeliveryDao(Context context) {
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Builds one ContentValues from the mapped getters and writes it. The result is the new local
     * _id when the insert succeeds. When the insert fails and the row is updated by server id
     * instead, the result is the order's server id. It stays -1 if an exception is thrown before
     * insert returns. Example: a new order with server id 42 may return row id 5, and saving the
     * same order again returns 42.
     */
    public long insertOrderDelivery(OrderDelivery orderDelivery) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(SERVER_ID, orderDelivery.getServerId());
            values.put(CUSTOMER_ID, orderDelivery.getCustomerId());
            values.put(USER_NAME, orderDelivery.getUserName());
            values.put(USER_EMAIL_ADDRESS, orderDelivery.getUserEmail());
            values.put(USER_COMPANY_NAME, orderDelivery.getUserCompanyName());
            values.put(USER_PHONE, orderDelivery.getPhone());
            values.put(USER_ACCOUNT_NUMBER, orderDelivery.getUserAccountNumber());
            values.put(DELIVERY_STREET_ADDRESS, orderDelivery.getDeliveryStreetAddress());
            values.put(DELIVERY_CITY, orderDelivery.getDeliveryCity());
            values.put(DELIVERY_STATE, orderDelivery.getDeliveryState());
            values.put(DELIVERY_ZIP, orderDelivery.getDeliveryZip());
            values.put(BILLING_STREET_ADDRESS, orderDelivery.getBillingStreetAddress());
            values.put(BILLING_CITY, orderDelivery.getBillingCity());
            values.put(BILLING_STATE, orderDelivery.getBillingState());
            values.put(BILLING_ZIP, orderDelivery.getBillingZip());
            values.put(ORDER_NOTE, orderDelivery.getOrderNote());
            // The sync flag is copied from the model as given and never reset here, so a caller
            // that wants the row in the unsynced set must pass 0.
            values.put(IS_SYNC, orderDelivery.getIsSync());
            values.put(CREATED_AT, orderDelivery.getCreatedAt());
            values.put(UPDATED_AT, orderDelivery.getUpdatedAt());
            values.put(PAYMENT_TYPE, orderDelivery.getPaymentType());
            values.put(DELIVERY_STATUS, orderDelivery.getStatus());
            values.put(ORDER_ID, orderDelivery.getOrderId());
            values.put(RETREF, orderDelivery.getRetRef());
            values.put(PAYMENT_STATUS, orderDelivery.getPaymentStatus());
            // The address list becomes one JSON string so the whole list fits the single address
            // column; the read methods reverse this with a TypeToken for ArrayList<Address>.
            Gson gson = new Gson();
            values.put(ADDRESS, gson.toJson(orderDelivery.getAddressArrayList()));
            values.put(MESSAGE, orderDelivery.getMessage());
            values.put(COUPON_ID, orderDelivery.getCouponId());
            values.put(DISCOUNT, orderDelivery.getDiscount());
            values.put(SPECIAL_DISCOUNT, orderDelivery.getSpecialDiscount());
            values.put(COUPON_CODE, orderDelivery.getCouponCode());
            values.put(AMOUNT, orderDelivery.getAmount());
            values.put(PERCENTAGE_AMOUNT, orderDelivery.getPercentageValue());
            values.put(REFERENCE_TYPE,orderDelivery.getReferenceType());
            values.put(INVOICE_TITLE,orderDelivery.getInvoice_title());
            values.put(DELIVERY_DAY,orderDelivery.getDeliveryDay());
            values.put(COMMERCIAL_ORDER,orderDelivery.getCommercialOrder());
            values.put(FILL_TANK,orderDelivery.getFillTank());
            values.put(TANK_PIPE_INFO,orderDelivery.getTankPipeInfo());
            values.put(TANK_LOCATION,orderDelivery.getTankFillLocation());
            values.put(TANK_TYPE,orderDelivery.getTankType());
            // Serialized with its own Gson instance in the same way as the address list.
            values.put(OTHER_FEE,new Gson().toJson(orderDelivery.getOtherFee()));
            // Opened only after all values are built, so a failure in a getter or in Gson above
            // skips the write and leaves id at -1.
            SQLiteDatabase database = dbHelper.openToWrite();
            // SQLiteDatabase.insert reports a constraint failure by returning -1 instead of
            // throwing, which is what lets the check below catch a duplicate server id.
            id = database.insert("order_delivery", null, values);
            // Insert fails on a duplicate server id; update the existing row instead
            if (id == -1) {
                // Matches on server_id bound as a string argument, so every written column,
                // including is_sync and both timestamps, takes the new value while _id keeps its
                // old value.
                database.update("order_delivery", values, SERVER_ID + "=?", new String[]{"" + orderDelivery.getServerId()});
                // The update path never learns the row's local _id, so the server id is what gets
                // reported.
                id = orderDelivery.getServerId();
            }
            Utils.print("id-->" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the catch, so the helper is closed whether or not the write succeeded.
        dbHelper.close();
        return id;
    }

    /**
     * Returns every row whose is_sync is exactly 0, in whatever order SQLite yields because there
     * is no ORDER BY. Rows with NULL in is_sync are skipped, since NULL = 0 is not true in SQL. An
     * empty table gives an empty list.
     */
    public ArrayList<OrderDelivery> getAsyncOrders() {
        // Opened outside the try, so an exception while opening reaches the caller instead of
        // being printed.
        SQLiteDatabase database = dbHelper.openToRead();
        ArrayList<OrderDelivery> orderDeliveries = new ArrayList<>();
        try {
            String select = "SELECT * FROM order_delivery where " + IS_SYNC + " = 0;";
            Cursor cursor = database.rawQuery(select, null);
            // moveToNext starts before the first row, so the loop visits every row and does
            // nothing for an empty result.
            while (cursor.moveToNext()) {
                OrderDelivery orderDelivery = new OrderDelivery();
                // Columns are located by name, so the mapping does not depend on the column order
                // in CREATE_ORDER_TABLE.
                orderDelivery.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                orderDelivery.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                orderDelivery.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                orderDelivery.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                orderDelivery.setUserEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL_ADDRESS)));
                orderDelivery.setUserCompanyName(cursor.getString(cursor.getColumnIndex(USER_COMPANY_NAME)));
                orderDelivery.setPhone(cursor.getString(cursor.getColumnIndex(USER_PHONE)));
                orderDelivery.setUserAccountNumber(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NUMBER)));
                orderDelivery.setDeliveryStreetAddress(cursor.getString(cursor.getColumnIndex(DELIVERY_STREET_ADDRESS)));
                orderDelivery.setDeliveryCity(cursor.getString(cursor.getColumnIndex(DELIVERY_CITY)));
                orderDelivery.setDeliveryState(cursor.getString(cursor.getColumnIndex(DELIVERY_STATE)));
                orderDelivery.setDeliveryZip(cursor.getString(cursor.getColumnIndex(DELIVERY_ZIP)));
                orderDelivery.setBillingStreetAddress(cursor.getString(cursor.getColumnIndex(BILLING_STREET_ADDRESS)));
                orderDelivery.setBillingCity(cursor.getString(cursor.getColumnIndex(BILLING_CITY)));
                orderDelivery.setBillingState(cursor.getString(cursor.getColumnIndex(BILLING_STATE)));
                orderDelivery.setBillingZip(cursor.getString(cursor.getColumnIndex(BILLING_ZIP)));
                orderDelivery.setOrderNote(cursor.getString(cursor.getColumnIndex(ORDER_NOTE)));
                orderDelivery.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                orderDelivery.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                orderDelivery.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                orderDelivery.setPaymentType(cursor.getString(cursor.getColumnIndex(PAYMENT_TYPE)));
                orderDelivery.setStatus(cursor.getString(cursor.getColumnIndex(DELIVERY_STATUS)));
                orderDelivery.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
                orderDelivery.setRetRef(cursor.getString(cursor.getColumnIndex(RETREF)));
                orderDelivery.setPaymentStatus(cursor.getString(cursor.getColumnIndex(PAYMENT_STATUS)));
                orderDelivery.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                orderDelivery.setCouponId(cursor.getInt(cursor.getColumnIndex(COUPON_ID)));
                orderDelivery.setDiscount(cursor.getString(cursor.getColumnIndex(DISCOUNT)));
                orderDelivery.setSpecialDiscount(cursor.getString(cursor.getColumnIndex(SPECIAL_DISCOUNT)));
                orderDelivery.setCouponCode(cursor.getString(cursor.getColumnIndex(COUPON_CODE)));
                orderDelivery.setAmount(cursor.getString(cursor.getColumnIndex(AMOUNT)));
                orderDelivery.setPercentageValue(cursor.getString(cursor.getColumnIndex(PERCENTAGE_AMOUNT)));
                orderDelivery.setReferenceType(cursor.getString(cursor.getColumnIndex(REFERENCE_TYPE)));
                orderDelivery.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                // The anonymous TypeToken subclass captures the generic ArrayList<Address> type;
                // Gson needs it because ArrayList.class alone would lose the element type.
                Type addressType = new TypeToken<ArrayList<Address>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<Address> addressList = gson.fromJson(cursor.getString(cursor.getColumnIndex(ADDRESS)), addressType);
                orderDelivery.setAddressArrayList(addressList);
                orderDelivery.setDeliveryDay(cursor.getString(cursor.getColumnIndex(DELIVERY_DAY)));
                orderDelivery.setCommercialOrder(cursor.getString(cursor.getColumnIndex(COMMERCIAL_ORDER)));
                orderDelivery.setFillTank(cursor.getString(cursor.getColumnIndex(FILL_TANK)));
                orderDelivery.setTankPipeInfo(cursor.getString(cursor.getColumnIndex(TANK_PIPE_INFO)));
                orderDelivery.setTankFillLocation(cursor.getString(cursor.getColumnIndex(TANK_LOCATION)));
                orderDelivery.setTankType(cursor.getString(cursor.getColumnIndex(TANK_TYPE)));
                // Parsed with Gson against the JSONObject type, matching the Gson serialization
                // used in insertOrderDelivery.
                Type type = new TypeToken<JSONObject>() {}.getType();
                orderDelivery.setOtherFee(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(OTHER_FEE)), type));
                // A failure while mapping any field jumps to the catch, so the returned list holds
                // only the rows added before it.
                orderDeliveries.add(orderDelivery);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both on success and after a caught failure.
        dbHelper.close();
        return orderDeliveries;
    }

    /**
     * Uses the same row mapping as getAsyncOrders, but over the whole table with the largest
     * created_at first. Because created_at is TEXT, this is string order: it matches time order
     * only for a fixed-width, most-significant-first format. For example, "9:00" is listed before
     * "10:00" because '9' is greater than '1'.
     */
    public ArrayList<OrderDelivery> getAllOrders() {
        SQLiteDatabase database = dbHelper.openToRead();
        ArrayList<OrderDelivery> orderDeliveries = new ArrayList<>();
        try {
            String select = "SELECT * FROM order_delivery" +
                    " ORDER BY " + CREATED_AT + " DESC;";
            Cursor cursor = database.rawQuery(select, null);
            while (cursor.moveToNext()) {
                OrderDelivery orderDelivery = new OrderDelivery();
                orderDelivery.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                orderDelivery.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                orderDelivery.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                orderDelivery.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                orderDelivery.setUserEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL_ADDRESS)));
                orderDelivery.setUserCompanyName(cursor.getString(cursor.getColumnIndex(USER_COMPANY_NAME)));
                orderDelivery.setPhone(cursor.getString(cursor.getColumnIndex(USER_PHONE)));
                orderDelivery.setUserAccountNumber(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NUMBER)));
                orderDelivery.setDeliveryStreetAddress(cursor.getString(cursor.getColumnIndex(DELIVERY_STREET_ADDRESS)));
                orderDelivery.setDeliveryCity(cursor.getString(cursor.getColumnIndex(DELIVERY_CITY)));
                orderDelivery.setDeliveryState(cursor.getString(cursor.getColumnIndex(DELIVERY_STATE)));
                orderDelivery.setDeliveryZip(cursor.getString(cursor.getColumnIndex(DELIVERY_ZIP)));
                orderDelivery.setBillingStreetAddress(cursor.getString(cursor.getColumnIndex(BILLING_STREET_ADDRESS)));
                orderDelivery.setBillingCity(cursor.getString(cursor.getColumnIndex(BILLING_CITY)));
                orderDelivery.setBillingState(cursor.getString(cursor.getColumnIndex(BILLING_STATE)));
                orderDelivery.setBillingZip(cursor.getString(cursor.getColumnIndex(BILLING_ZIP)));
                orderDelivery.setOrderNote(cursor.getString(cursor.getColumnIndex(ORDER_NOTE)));
                orderDelivery.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                orderDelivery.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                orderDelivery.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                orderDelivery.setPaymentType(cursor.getString(cursor.getColumnIndex(PAYMENT_TYPE)));
                orderDelivery.setStatus(cursor.getString(cursor.getColumnIndex(DELIVERY_STATUS)));
                orderDelivery.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
                orderDelivery.setRetRef(cursor.getString(cursor.getColumnIndex(RETREF)));
                orderDelivery.setPaymentStatus(cursor.getString(cursor.getColumnIndex(PAYMENT_STATUS)));
                orderDelivery.setCouponId(cursor.getInt(cursor.getColumnIndex(COUPON_ID)));
                Type addressType = new TypeToken<ArrayList<Address>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<Address> addressList = gson.fromJson(cursor.getString(cursor.getColumnIndex(ADDRESS)), addressType);
                orderDelivery.setAddressArrayList(addressList);
                orderDelivery.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                orderDelivery.setDiscount(cursor.getString(cursor.getColumnIndex(DISCOUNT)));
                orderDelivery.setSpecialDiscount(cursor.getString(cursor.getColumnIndex(SPECIAL_DISCOUNT)));
                orderDelivery.setCouponCode(cursor.getString(cursor.getColumnIndex(COUPON_CODE)));
                orderDelivery.setAmount(cursor.getString(cursor.getColumnIndex(AMOUNT)));
                orderDelivery.setPercentageValue(cursor.getString(cursor.getColumnIndex(PERCENTAGE_AMOUNT)));
                orderDelivery.setReferenceType(cursor.getString(cursor.getColumnIndex(REFERENCE_TYPE)));
                orderDelivery.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                orderDelivery.setDeliveryDay(cursor.getString(cursor.getColumnIndex(DELIVERY_DAY)));
                orderDelivery.setCommercialOrder(cursor.getString(cursor.getColumnIndex(COMMERCIAL_ORDER)));
                orderDelivery.setFillTank(cursor.getString(cursor.getColumnIndex(FILL_TANK)));
                orderDelivery.setTankPipeInfo(cursor.getString(cursor.getColumnIndex(TANK_PIPE_INFO)));
                orderDelivery.setTankFillLocation(cursor.getString(cursor.getColumnIndex(TANK_LOCATION)));
                orderDelivery.setTankType(cursor.getString(cursor.getColumnIndex(TANK_TYPE)));
                Type type = new TypeToken<JSONObject>() {}.getType();
                orderDelivery.setOtherFee(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(OTHER_FEE)), type));
                orderDeliveries.add(orderDelivery);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return orderDeliveries;
    }


    /**
     * Runs the same is_sync = 0 query as getAsyncOrders but only uses the cursor's row count, so
     * no row is mapped or decoded. Returns 0 for an empty table and also when opening or querying
     * fails.
     */
    public int getAsyncCount() {
        int count = 0;
        try {
            SQLiteDatabase database = dbHelper.openToRead();
            // The inner try lets dbHelper.close() still run when the query fails; the outer try
            // handles a failure while opening.
            try {
                String select = "SELECT * FROM order_delivery where " + IS_SYNC + " = 0;";
                Cursor cursor = database.rawQuery(select, null);
                count = cursor.getCount();
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Returns the row with the greatest updated_at in string order, or null when the table is
     * empty or any step throws. The query has no LIMIT, and only the first row of the sorted
     * result is read.
     */
    public OrderDelivery getRecentOrderDelivery() {
        OrderDelivery orderDelivery = null;
        try {
            SQLiteDatabase database = dbHelper.openToRead();
            String select = "SELECT * from order_delivery order by " + UPDATED_AT + " desc;";
            Cursor cursor = database.rawQuery(select, null);
            // The result of moveToFirst is ignored; the getCount check below is what guards
            // against an empty table.
            cursor.moveToFirst();
            // Any nonzero count means moveToFirst above left the cursor on the newest row.
            if (cursor.getCount() > 0) {
                orderDelivery = new OrderDelivery();
                orderDelivery.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                orderDelivery.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                orderDelivery.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                orderDelivery.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                orderDelivery.setUserEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL_ADDRESS)));
                orderDelivery.setUserCompanyName(cursor.getString(cursor.getColumnIndex(USER_COMPANY_NAME)));
                orderDelivery.setPhone(cursor.getString(cursor.getColumnIndex(USER_PHONE)));
                orderDelivery.setUserAccountNumber(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NUMBER)));
                orderDelivery.setDeliveryStreetAddress(cursor.getString(cursor.getColumnIndex(DELIVERY_STREET_ADDRESS)));
                orderDelivery.setDeliveryCity(cursor.getString(cursor.getColumnIndex(DELIVERY_CITY)));
                orderDelivery.setDeliveryState(cursor.getString(cursor.getColumnIndex(DELIVERY_STATE)));
                orderDelivery.setDeliveryZip(cursor.getString(cursor.getColumnIndex(DELIVERY_ZIP)));
                orderDelivery.setBillingStreetAddress(cursor.getString(cursor.getColumnIndex(BILLING_STREET_ADDRESS)));
                orderDelivery.setBillingCity(cursor.getString(cursor.getColumnIndex(BILLING_CITY)));
                orderDelivery.setBillingState(cursor.getString(cursor.getColumnIndex(BILLING_STATE)));
                orderDelivery.setBillingZip(cursor.getString(cursor.getColumnIndex(BILLING_ZIP)));
                orderDelivery.setOrderNote(cursor.getString(cursor.getColumnIndex(ORDER_NOTE)));
                orderDelivery.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                orderDelivery.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                orderDelivery.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                orderDelivery.setPaymentType(cursor.getString(cursor.getColumnIndex(PAYMENT_TYPE)));
                orderDelivery.setStatus(cursor.getString(cursor.getColumnIndex(DELIVERY_STATUS)));
                orderDelivery.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
                orderDelivery.setRetRef(cursor.getString(cursor.getColumnIndex(RETREF)));
                orderDelivery.setPaymentStatus(cursor.getString(cursor.getColumnIndex(PAYMENT_STATUS)));
                orderDelivery.setCouponId(cursor.getInt(cursor.getColumnIndex(COUPON_ID)));
                Type addressType = new TypeToken<ArrayList<Address>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<Address> addressList = gson.fromJson(cursor.getString(cursor.getColumnIndex(ADDRESS)), addressType);
                orderDelivery.setAddressArrayList(addressList);
                orderDelivery.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                orderDelivery.setDiscount(cursor.getString(cursor.getColumnIndex(DISCOUNT)));
                orderDelivery.setSpecialDiscount(cursor.getString(cursor.getColumnIndex(SPECIAL_DISCOUNT)));
                orderDelivery.setCouponCode(cursor.getString(cursor.getColumnIndex(COUPON_CODE)));
                orderDelivery.setAmount(cursor.getString(cursor.getColumnIndex(AMOUNT)));
                orderDelivery.setPercentageValue(cursor.getString(cursor.getColumnIndex(PERCENTAGE_AMOUNT)));
                orderDelivery.setReferenceType(cursor.getString(cursor.getColumnIndex(REFERENCE_TYPE)));
                orderDelivery.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                orderDelivery.setDeliveryDay(cursor.getString(cursor.getColumnIndex(DELIVERY_DAY)));
                orderDelivery.setCommercialOrder(cursor.getString(cursor.getColumnIndex(COMMERCIAL_ORDER)));
                orderDelivery.setFillTank(cursor.getString(cursor.getColumnIndex(FILL_TANK)));
                orderDelivery.setTankPipeInfo(cursor.getString(cursor.getColumnIndex(TANK_PIPE_INFO)));
                orderDelivery.setTankFillLocation(cursor.getString(cursor.getColumnIndex(TANK_LOCATION)));
                orderDelivery.setTankType(cursor.getString(cursor.getColumnIndex(TANK_TYPE)));
                Type type = new TypeToken<JSONObject>() {}.getType();
                orderDelivery.setOtherFee(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(OTHER_FEE)), type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDelivery;
    }

    /**
     * Looks the row up by the local _id column, not by the order_id text column or by server id,
     * so the argument must be a row id, such as one returned by a successful insert or read
     * through getId. Returns null when no row matches or a step fails.
     */
    public OrderDelivery getOrdersById(int orderId) {
        SQLiteDatabase database = dbHelper.openToRead();
        OrderDelivery orderDelivery = null;
        try {
            // Built by concatenation: orderId 12 gives SELECT * FROM order_delivery where _id =
            // 12; and because the parameter is an int, only a number can reach the query text.
            String select = "SELECT * FROM order_delivery where " + ID + " = " + orderId + ";";
            Cursor cursor = database.rawQuery(select, null);
            cursor.moveToFirst();
            // _id is the primary key, so the count is 0 or 1 and the first row is the only match.
            if (cursor.getCount() > 0) {
                orderDelivery = new OrderDelivery();
                orderDelivery.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                orderDelivery.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                orderDelivery.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                orderDelivery.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                orderDelivery.setUserEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL_ADDRESS)));
                orderDelivery.setUserCompanyName(cursor.getString(cursor.getColumnIndex(USER_COMPANY_NAME)));
                orderDelivery.setPhone(cursor.getString(cursor.getColumnIndex(USER_PHONE)));
                orderDelivery.setUserAccountNumber(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NUMBER)));
                orderDelivery.setDeliveryStreetAddress(cursor.getString(cursor.getColumnIndex(DELIVERY_STREET_ADDRESS)));
                orderDelivery.setDeliveryCity(cursor.getString(cursor.getColumnIndex(DELIVERY_CITY)));
                orderDelivery.setDeliveryState(cursor.getString(cursor.getColumnIndex(DELIVERY_STATE)));
                orderDelivery.setDeliveryZip(cursor.getString(cursor.getColumnIndex(DELIVERY_ZIP)));
                orderDelivery.setBillingStreetAddress(cursor.getString(cursor.getColumnIndex(BILLING_STREET_ADDRESS)));
                orderDelivery.setBillingCity(cursor.getString(cursor.getColumnIndex(BILLING_CITY)));
                orderDelivery.setBillingState(cursor.getString(cursor.getColumnIndex(BILLING_STATE)));
                orderDelivery.setBillingZip(cursor.getString(cursor.getColumnIndex(BILLING_ZIP)));
                orderDelivery.setOrderNote(cursor.getString(cursor.getColumnIndex(ORDER_NOTE)));
                orderDelivery.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                orderDelivery.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                orderDelivery.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                orderDelivery.setPaymentType(cursor.getString(cursor.getColumnIndex(PAYMENT_TYPE)));
                orderDelivery.setStatus(cursor.getString(cursor.getColumnIndex(DELIVERY_STATUS)));
                orderDelivery.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
                orderDelivery.setRetRef(cursor.getString(cursor.getColumnIndex(RETREF)));
                orderDelivery.setPaymentStatus(cursor.getString(cursor.getColumnIndex(PAYMENT_STATUS)));
                orderDelivery.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                orderDelivery.setCouponId(cursor.getInt(cursor.getColumnIndex(COUPON_ID)));
                orderDelivery.setDiscount(cursor.getString(cursor.getColumnIndex(DISCOUNT)));
                orderDelivery.setSpecialDiscount(cursor.getString(cursor.getColumnIndex(SPECIAL_DISCOUNT)));
                orderDelivery.setCouponCode(cursor.getString(cursor.getColumnIndex(COUPON_CODE)));
                orderDelivery.setAmount(cursor.getString(cursor.getColumnIndex(AMOUNT)));
                orderDelivery.setPercentageValue(cursor.getString(cursor.getColumnIndex(PERCENTAGE_AMOUNT)));
                orderDelivery.setReferenceType(cursor.getString(cursor.getColumnIndex(REFERENCE_TYPE)));
                orderDelivery.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                orderDelivery.setDeliveryDay(cursor.getString(cursor.getColumnIndex(DELIVERY_DAY)));
                orderDelivery.setCommercialOrder(cursor.getString(cursor.getColumnIndex(COMMERCIAL_ORDER)));
                orderDelivery.setFillTank(cursor.getString(cursor.getColumnIndex(FILL_TANK)));
                orderDelivery.setTankPipeInfo(cursor.getString(cursor.getColumnIndex(TANK_PIPE_INFO)));
                orderDelivery.setTankFillLocation(cursor.getString(cursor.getColumnIndex(TANK_LOCATION)));
                orderDelivery.setTankType(cursor.getString(cursor.getColumnIndex(TANK_TYPE)));
                Type type = new TypeToken<JSONObject>() {}.getType();
                orderDelivery.setOtherFee(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(OTHER_FEE)), type));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return orderDelivery;
    }


    /**
     * Picks the single most recently updated row by updated_at string order, with LIMIT 1 so
     * SQLite returns at most one row. Unlike getRecentOrderDelivery, an empty table or a failure
     * yields a blank OrderDelivery instead of null, so a null check cannot tell callers that no
     * row exists.
     */
    public OrderDelivery getMaxDateOrderItem() {
        // Created before the query so the method has a non-null result even when nothing is found;
        // it is replaced with a fresh object when a row exists.
        OrderDelivery orderDelivery = new OrderDelivery();
        try {
            SQLiteDatabase database = dbHelper.openToRead();
            String select = "SELECT * from order_delivery"
                    + " ORDER BY " + UPDATED_AT + " desc LIMIT 1;";
            Cursor cursor = database.rawQuery(select, null);
            // moveToFirst returns false on an empty result, which skips the mapping and keeps the
            // blank object created above.
            if (cursor.moveToFirst()) {
                orderDelivery = new OrderDelivery();
                orderDelivery.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                orderDelivery.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                orderDelivery.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                orderDelivery.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                orderDelivery.setUserEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL_ADDRESS)));
                orderDelivery.setUserCompanyName(cursor.getString(cursor.getColumnIndex(USER_COMPANY_NAME)));
                orderDelivery.setPhone(cursor.getString(cursor.getColumnIndex(USER_PHONE)));
                orderDelivery.setUserAccountNumber(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NUMBER)));
                orderDelivery.setDeliveryStreetAddress(cursor.getString(cursor.getColumnIndex(DELIVERY_STREET_ADDRESS)));
                orderDelivery.setDeliveryCity(cursor.getString(cursor.getColumnIndex(DELIVERY_CITY)));
                orderDelivery.setDeliveryState(cursor.getString(cursor.getColumnIndex(DELIVERY_STATE)));
                orderDelivery.setDeliveryZip(cursor.getString(cursor.getColumnIndex(DELIVERY_ZIP)));
                orderDelivery.setBillingStreetAddress(cursor.getString(cursor.getColumnIndex(BILLING_STREET_ADDRESS)));
                orderDelivery.setBillingCity(cursor.getString(cursor.getColumnIndex(BILLING_CITY)));
                orderDelivery.setBillingState(cursor.getString(cursor.getColumnIndex(BILLING_STATE)));
                orderDelivery.setBillingZip(cursor.getString(cursor.getColumnIndex(BILLING_ZIP)));
                orderDelivery.setOrderNote(cursor.getString(cursor.getColumnIndex(ORDER_NOTE)));
                orderDelivery.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                orderDelivery.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                orderDelivery.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                orderDelivery.setPaymentType(cursor.getString(cursor.getColumnIndex(PAYMENT_TYPE)));
                orderDelivery.setStatus(cursor.getString(cursor.getColumnIndex(DELIVERY_STATUS)));
                orderDelivery.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
                orderDelivery.setRetRef(cursor.getString(cursor.getColumnIndex(RETREF)));
                orderDelivery.setPaymentStatus(cursor.getString(cursor.getColumnIndex(PAYMENT_STATUS)));
                orderDelivery.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                orderDelivery.setCouponId(cursor.getInt(cursor.getColumnIndex(COUPON_ID)));
                orderDelivery.setDiscount(cursor.getString(cursor.getColumnIndex(DISCOUNT)));
                orderDelivery.setSpecialDiscount(cursor.getString(cursor.getColumnIndex(SPECIAL_DISCOUNT)));
                orderDelivery.setCouponCode(cursor.getString(cursor.getColumnIndex(COUPON_CODE)));
                orderDelivery.setAmount(cursor.getString(cursor.getColumnIndex(AMOUNT)));
                orderDelivery.setPercentageValue(cursor.getString(cursor.getColumnIndex(PERCENTAGE_AMOUNT)));
                orderDelivery.setReferenceType(cursor.getString(cursor.getColumnIndex(REFERENCE_TYPE)));
                orderDelivery.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                orderDelivery.setDeliveryDay(cursor.getString(cursor.getColumnIndex(DELIVERY_DAY)));
                orderDelivery.setCommercialOrder(cursor.getString(cursor.getColumnIndex(COMMERCIAL_ORDER)));
                orderDelivery.setFillTank(cursor.getString(cursor.getColumnIndex(FILL_TANK)));
                orderDelivery.setTankPipeInfo(cursor.getString(cursor.getColumnIndex(TANK_PIPE_INFO)));
                orderDelivery.setTankFillLocation(cursor.getString(cursor.getColumnIndex(TANK_LOCATION)));
                orderDelivery.setTankType(cursor.getString(cursor.getColumnIndex(TANK_TYPE)));
                Type type = new TypeToken<JSONObject>() {}.getType();
                orderDelivery.setOtherFee(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(OTHER_FEE)), type));
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return orderDelivery;
    }

    /**
     * Writes progress directly into is_sync for the row whose local _id equals id. A value of 0
     * puts the row back into the getAsyncOrders set, and any other value takes it out. An id that
     * matches no row changes nothing and is not reported.
     */
    public void updateProgress(int id, int progress) {
        try {
            ContentValues values = new ContentValues();
            // Only the sync flag is written; timestamps stay as stored, so the updated_at ordering
            // used by getRecentOrderDelivery and getMaxDateOrderItem does not change.
            values.put(IS_SYNC, progress);
            SQLiteDatabase database = dbHelper.openToWrite();
            // The where clause is concatenated with no argument array; id 5 becomes _id = 5.
            database.update("order_delivery", values, ID + " = " + id, null);
            Utils.print("Order id-->" + id + "-->>" + progress);
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the outcome of a sync on the row whose local _id equals id. The server id, sync flag
     * and both timestamps come from orderDelivery, and every other column keeps its value. Because
     * server_id is UNIQUE, giving this row a server id that another row already holds makes the
     * update throw; the exception is printed and the row stays as it was.
     */
    public void updateServerId(int id, OrderDelivery orderDelivery) {
        try {
            ContentValues values = new ContentValues();
            values.put(SERVER_ID, orderDelivery.getServerId());
            values.put(IS_SYNC, orderDelivery.getIsSync());
            // Overwriting updated_at here can change which row getRecentOrderDelivery and
            // getMaxDateOrderItem pick.
            values.put(CREATED_AT, orderDelivery.getCreatedAt());
            values.put(UPDATED_AT, orderDelivery.getUpdatedAt());
            SQLiteDatabase database = dbHelper.openToWrite();
            database.update("order_delivery", values, ID + " = " + id, null);
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null where clause removes every row of order_delivery. The table and its AUTOINCREMENT
     * counter remain, so later inserts continue numbering from the old largest _id.
     */
    public void deleteOrders() {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("order_delivery", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
