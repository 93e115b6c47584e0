/*
 * Stores quotation records in a local SQLite table named quotation and maps each row to and from a
 * Quotation object. Every method gets its connection from the shared DbHelper, opening it for
 * reading or writing on each call and, in most methods, closing it before returning. Rows are
 * keyed locally by the auto-increment _id and externally by the unique server_id, which
 * insertGetQuotation uses to turn a duplicate insert into an update. The is_sync column tracks
 * sync state: rows at 0 are what getAsyncQuotes and getAsyncCount report, and updateProgress and
 * updateQuotation can move rows out of that set.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welnelor.Model.Quotation;
import com.welnelor.Utils.Utils;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/**
 * Holds no cached rows; each call runs its own query, so every result reflects the table as it is
 * at the moment of the call.
 */
public class QuotationDao {

    /**
     * Obtained once in the constructor; methods go through it on every call rather than keeping an
     * SQLiteDatabase field, so no database handle is held between calls.
     */
    private DbHelper dbHelper;
    private Context context;

    public QuotationDao(Context context) {
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * These names are used both by the CREATE statement below and by every query, so renaming one
     * changes both at once, while tables already created on a device keep the old column name.
     */
    private static String ID = BaseColumns._ID;
    private static String SERVER_ID = "server_id";
    private static String CUSTOMER_ID = "customer_id";
    private static String IS_CUSTOMER = "is_customer";
    private static String NAME = "_name";
    private static String ACCOUNT_NUMBER = "account_number";
    private static String PHONE = "_phone";
    private static String ADDRESS = "street_address";
    private static String EMAIL_ADDRESS = "_email";
    private static String CITY = "_city";
    private static String STATE = "_state";
    private static String ZIP = "_zip";
    private static String CURRENT_FUEL = "current_fuel";
    private static String TANK_SIZE = "tank_size";
    private static String USER_NOTES = "user_notes";
    private static String SCHEDULED_NEXT = "schedule_next";
    private static String FUEL_TYPE = "fuel_type";
    private static String IS_SYNC = "is_sync";
    private static String CREATED_AT = "created_at";
    private static String UPDATED_AT = "updated_at";
    private static String STATUS = "status";
    private static String TANK_GAUGE_READING = "tank_gauge_reading";
    private static String QUOTE = "quote";
    private static final String FUEL_TANK_PRICE = "fuel_tank_price";
    private static final String FUEL_TANK_NAME = "fuel_tank_name";
    private static final String INVOICE_TITLE = "invoice_title";
    private static final String IS_READING = "is_reading";

    /**
     * server_id is NOT NULL UNIQUE, which makes a second insert with the same server id fail;
     * insertGetQuotation relies on that failure to fall back to an update. Timestamps are TEXT, so
     * ORDER BY on them compares strings, and ordering is chronological only if they are written in
     * a fixed-width, most-significant-first format.
     */
    public static final String CREATE_QUOTATION_TABLE = "CREATE TABLE " + "quotation" + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + SERVER_ID + " INTEGER NOT NULL UNIQUE ,"
            + CUSTOMER_ID + " INTEGER  ,"
            + NAME + " TEXT ,"
            + IS_CUSTOMER + " INTEGER ,"
            + ACCOUNT_NUMBER + " TEXT ,"
            + PHONE + " TEXT ,"
            + ADDRESS + " TEXT ,"
            + EMAIL_ADDRESS + " TEXT ,"
            + CITY + " TEXT ,"
            + STATE + " TEXT ,"
            + ZIP + " TEXT ,"
            + CURRENT_FUEL + " TEXT ,"
            + TANK_SIZE + " TEXT ,"
            + USER_NOTES + " TEXT ,"
            + SCHEDULED_NEXT + " TEXT ,"
            + FUEL_TYPE + " TEXT ,"
            + STATUS + " TEXT ,"
            + TANK_GAUGE_READING + " TEXT ,"
            + QUOTE + " TEXT ," + FUEL_TANK_PRICE + " TEXT , " +
            FUEL_TANK_NAME + " TEXT , " +
            INVOICE_TITLE + " TEXT , " +
            IS_SYNC + " INTEGER ," + IS_READING + " TEXT , " + CREATED_AT + " TEXT ,"
            + UPDATED_AT + " TEXT" + ");";


    //For Inserting Data into the database
    public long insertGetQuotation(Quotation quotation) {
        // Stays -1 if building the values or opening the database throws, the same value
        // SQLiteDatabase.insert uses to report a failed row.
        long quoteId = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(SERVER_ID, quotation.getServerId());
            cv.put(CUSTOMER_ID, quotation.getCustomerId());
            cv.put(NAME, quotation.getName());
            cv.put(IS_CUSTOMER, quotation.getIs_customer());
            cv.put(ACCOUNT_NUMBER, quotation.getAccountNumber());
            cv.put(PHONE, quotation.getPhone());
            cv.put(ADDRESS, quotation.getAddress());
            cv.put(EMAIL_ADDRESS, quotation.getEmailAddress());
            cv.put(CITY, quotation.getCity());
            cv.put(STATE, quotation.getState());
            cv.put(ZIP, quotation.getZip());
            cv.put(CURRENT_FUEL, quotation.getCurrentFuel());
            cv.put(TANK_SIZE, quotation.getTankSize());
            cv.put(USER_NOTES, quotation.getUserNotes());
            cv.put(FUEL_TYPE, quotation.getFuelType());
            cv.put(IS_SYNC, quotation.getIsSync());
            cv.put(CREATED_AT, quotation.getCreatedAt());
            cv.put(UPDATED_AT, quotation.getUpdatedAt());
            cv.put(STATUS, quotation.getStatus());
            cv.put(TANK_GAUGE_READING, quotation.getTankGaugeReading());
            cv.put(QUOTE, quotation.getQuote());
            cv.put(FUEL_TANK_PRICE, quotation.getFuelPrice());
            cv.put(FUEL_TANK_NAME, quotation.getFuelName());
            cv.put(INVOICE_TITLE, quotation.getInvoice_title());
            cv.put(IS_READING, quotation.getReadingValue());

            // Opened only after the values are built, so a getter that throws leaves the database
            // unopened, while the close below still runs.
            SQLiteDatabase db = dbHelper.openToWrite();
            // insert reports a failed row, including a clash with the UNIQUE server_id constraint,
            // by returning -1 rather than throwing.
            quoteId = db.insert("quotation", null, cv);
            if (quoteId == -1) {
                // Matches on server_id, so every column written above replaces the stored values
                // of the existing row. Example: a row with _id 7 and server_id 42 exists;
                // inserting another quote with server_id 42 returns -1, this update overwrites row
                // 7, and the lookup below yields 7.
                db.update("quotation", cv, SERVER_ID + "=?", new String[]{quotation.getServerId() + ""});
                // Both paths return the row's local _id: here that of the row just updated.
                Cursor cursor = db.rawQuery("SELECT " + ID + " FROM quotation WHERE " + SERVER_ID + "=?", new String[]{quotation.getServerId() + ""});
                // When no row has that server_id, as when the insert failed for some other reason,
                // the update changes nothing, the cursor is empty and -1 is returned.
                quoteId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not an exception occurred, because the catch above does not return.
        dbHelper.close();

        return quoteId;
    }

    //For Getting All Quotation
    public ArrayList<Quotation> getAllQuotation() {

        SQLiteDatabase db = dbHelper.openToRead();
        ArrayList<Quotation> quotations = new ArrayList<>();
        try {
            // Newest first by created_at, compared as text.
            String select = "SELECT * FROM " + "quotation" + " ORDER BY " + CREATED_AT + " DESC;";
            Cursor cursor = db.rawQuery(select, null);
            // moveToNext on a fresh cursor steps to the first row, so an empty table yields an
            // empty list, never null.
            while (cursor.moveToNext()) {
                Quotation quote = new Quotation();
                // Each column is located by name with getColumnIndex, so the mapping does not
                // depend on column order in the table; a missing column gives index -1 and the
                // read throws, which the catch turns into a list holding only the rows read so
                // far.
                quote.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                quote.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                quote.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                quote.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                quote.setIs_customer(cursor.getInt(cursor.getColumnIndex(IS_CUSTOMER)));
                quote.setAccountNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_NUMBER)));
                quote.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                quote.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                quote.setEmailAddress(cursor.getString(cursor.getColumnIndex(EMAIL_ADDRESS)));
                quote.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                quote.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                quote.setZip(cursor.getString(cursor.getColumnIndex(ZIP)));
                quote.setCurrentFuel(cursor.getString(cursor.getColumnIndex(CURRENT_FUEL)));
                quote.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                quote.setUserNotes(cursor.getString(cursor.getColumnIndex(USER_NOTES)));
                quote.setFuelType(cursor.getString(cursor.getColumnIndex(FUEL_TYPE)));
                quote.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                quote.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                quote.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                quote.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                quote.setTankGaugeReading(cursor.getString(cursor.getColumnIndex(TANK_GAUGE_READING)));
                quote.setQuote(cursor.getString(cursor.getColumnIndex(QUOTE)));
                quote.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
                quote.setFuelPrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                quote.setFuelName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                quote.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                quotations.add(quote);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return quotations;
    }


    //For Getting async quotes
    public ArrayList<Quotation> getAsyncQuotes() {
        // Opened outside the try, so a failure to open propagates to the caller instead of
        // yielding an empty list.
        SQLiteDatabase db = dbHelper.openToRead();
        ArrayList<Quotation> quotations = new ArrayList<>();
        try {
            // Only rows whose sync flag is exactly 0 are returned; rows set to 2 by
            // updateQuotation, or to any other nonzero value by updateProgress, are left out.
            // There is no ORDER BY, so row order is whatever SQLite returns.
            String select = "SELECT * FROM " + "quotation" + " where " + IS_SYNC + " = 0;";
            Cursor cursor = db.rawQuery(select, null);
            while (cursor.moveToNext()) {
                Quotation quote = new Quotation();
                quote.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                quote.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                quote.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                quote.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                quote.setIs_customer(cursor.getInt(cursor.getColumnIndex(IS_CUSTOMER)));
                quote.setAccountNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_NUMBER)));
                quote.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                quote.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                quote.setEmailAddress(cursor.getString(cursor.getColumnIndex(EMAIL_ADDRESS)));
                quote.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                quote.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                quote.setZip(cursor.getString(cursor.getColumnIndex(ZIP)));
                quote.setCurrentFuel(cursor.getString(cursor.getColumnIndex(CURRENT_FUEL)));
                quote.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                quote.setUserNotes(cursor.getString(cursor.getColumnIndex(USER_NOTES)));
                quote.setFuelType(cursor.getString(cursor.getColumnIndex(FUEL_TYPE)));
                quote.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                quote.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                quote.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                quote.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                quote.setTankGaugeReading(cursor.getString(cursor.getColumnIndex(TANK_GAUGE_READING)));
                quote.setQuote(cursor.getString(cursor.getColumnIndex(QUOTE)));
                quote.setFuelPrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                quote.setFuelName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                quote.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                quote.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
                quotations.add(quote);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return quotations;
    }

    //For Getting Max Quotation
    public Quotation getMaxQuotation() {
        SQLiteDatabase db = dbHelper.openToRead();
        Quotation quote = null;
        try {
            // Picks the single row with the greatest updated_at string; when several rows share
            // that value, which one is returned is not fixed.
            String select = "SELECT * FROM " + "quotation" + " ORDER BY " + UPDATED_AT + " DESC LIMIt 1";
            Cursor cursor = db.rawQuery(select, null);
            // An empty table leaves quote null, so callers must handle a null result.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                quote = new Quotation();
                quote.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                quote.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                quote.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                quote.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                quote.setIs_customer(cursor.getInt(cursor.getColumnIndex(IS_CUSTOMER)));
                quote.setAccountNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_NUMBER)));
                quote.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                quote.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                quote.setEmailAddress(cursor.getString(cursor.getColumnIndex(EMAIL_ADDRESS)));
                quote.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                quote.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                quote.setZip(cursor.getString(cursor.getColumnIndex(ZIP)));
                quote.setCurrentFuel(cursor.getString(cursor.getColumnIndex(CURRENT_FUEL)));
                quote.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                quote.setUserNotes(cursor.getString(cursor.getColumnIndex(USER_NOTES)));
                quote.setFuelType(cursor.getString(cursor.getColumnIndex(FUEL_TYPE)));
                quote.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                quote.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                quote.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                quote.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                quote.setFuelPrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                quote.setFuelName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                quote.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                quote.setTankGaugeReading(cursor.getString(cursor.getColumnIndex(TANK_GAUGE_READING)));
                quote.setQuote(cursor.getString(cursor.getColumnIndex(QUOTE)));
                quote.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return quote;
    }


    /**
     * Runs the same query as getMaxQuotation and so returns the same row; it tests moveToFirst
     * instead of getCount, and closes the cursor whether or not a row was found.
     */
    public Quotation getMaxDateQuoteItem() {
        Quotation quote = null;
        try {

            SQLiteDatabase db = dbHelper.openToRead();

            String select = "SELECT * from " + "quotation" + " ORDER BY "
                    + UPDATED_AT + " desc LIMIT 1;";

            Cursor cursor = db.rawQuery(select, null);

            // moveToFirst is false on an empty result, so quote stays null and null is returned.
            if (cursor.moveToFirst()) {
                quote = new Quotation();

                quote = new Quotation();
                quote.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                quote.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                quote.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                quote.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                quote.setIs_customer(cursor.getInt(cursor.getColumnIndex(IS_CUSTOMER)));
                quote.setAccountNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_NUMBER)));
                quote.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                quote.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                quote.setEmailAddress(cursor.getString(cursor.getColumnIndex(EMAIL_ADDRESS)));
                quote.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                quote.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                quote.setZip(cursor.getString(cursor.getColumnIndex(ZIP)));
                quote.setCurrentFuel(cursor.getString(cursor.getColumnIndex(CURRENT_FUEL)));
                quote.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                quote.setUserNotes(cursor.getString(cursor.getColumnIndex(USER_NOTES)));
                quote.setFuelType(cursor.getString(cursor.getColumnIndex(FUEL_TYPE)));
                quote.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                quote.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                quote.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                quote.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                quote.setTankGaugeReading(cursor.getString(cursor.getColumnIndex(TANK_GAUGE_READING)));
                quote.setQuote(cursor.getString(cursor.getColumnIndex(QUOTE)));
                quote.setFuelPrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                quote.setFuelName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                quote.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                quote.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return quote;
    }

    /**
     * Counts the same is_sync = 0 rows that getAsyncQuotes returns, using the cursor's row count;
     * returns 0 if opening or querying fails, since the outer catch also covers the open.
     */
    public int getAsyncCount() {
        int total = 0;
        try {
            SQLiteDatabase db = dbHelper.openToRead();
            try {
                String select = "SELECT * FROM " + "quotation" + " where " + IS_SYNC + " = 0;";
                Cursor cursor = db.rawQuery(select, null);
                total = cursor.getCount();
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even when the query failed, because the inner catch handles query errors on
            // its own.
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Looks up by local _id, not server_id, with the int concatenated into the SQL. Returns null
     * when no row has that id.
     */
    public Quotation getQuotationById(int quote_id) {
        SQLiteDatabase db = dbHelper.openToRead();
        Quotation quote = null;
        try {
            String select = "SELECT * FROM " + "quotation" + " where " + ID + " = " + quote_id + ";";
            Cursor cursor = db.rawQuery(select, null);
            // _id is the primary key, so at most one row can match and only the first is read.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                quote = new Quotation();
                quote.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                quote.setServerId(cursor.getInt(cursor.getColumnIndex(SERVER_ID)));
                quote.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                quote.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                quote.setIs_customer(cursor.getInt(cursor.getColumnIndex(IS_CUSTOMER)));
                quote.setAccountNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_NUMBER)));
                quote.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                quote.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                quote.setEmailAddress(cursor.getString(cursor.getColumnIndex(EMAIL_ADDRESS)));
                quote.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                quote.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                quote.setZip(cursor.getString(cursor.getColumnIndex(ZIP)));
                quote.setCurrentFuel(cursor.getString(cursor.getColumnIndex(CURRENT_FUEL)));
                quote.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                quote.setUserNotes(cursor.getString(cursor.getColumnIndex(USER_NOTES)));
                quote.setFuelType(cursor.getString(cursor.getColumnIndex(FUEL_TYPE)));
                quote.setIsSync(cursor.getInt(cursor.getColumnIndex(IS_SYNC)));
                quote.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                quote.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                quote.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                quote.setTankGaugeReading(cursor.getString(cursor.getColumnIndex(TANK_GAUGE_READING)));
                quote.setQuote(cursor.getString(cursor.getColumnIndex(QUOTE)));
                quote.setFuelPrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                quote.setFuelName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                quote.setInvoice_title(cursor.getString(cursor.getColumnIndex(INVOICE_TITLE)));
                quote.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quote;
    }

    /**
     * Writes progress into the is_sync column of the row with local _id quote_id; passing 0 puts
     * the row back into the pending set read by getAsyncQuotes, any other value takes it out. An
     * unknown id updates no rows and raises no error.
     */
    public void updateProgress(int quote_id, int progress) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(IS_SYNC, progress);
            SQLiteDatabase db = dbHelper.openToWrite();
            db.update("quotation", cv, ID + " = " + quote_id, null);
            Utils.print("Quotation id-->" + quote_id + "-->>" + progress);
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the server_id of one local row, matched by _id. Because server_id is UNIQUE, a value
     * already held by another row makes update throw; the catch prints it and the row keeps its
     * old server_id.
     */
    public void updateServerId(int quote_id, int server_id) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(SERVER_ID, server_id);
            SQLiteDatabase db = dbHelper.openToWrite();
            db.update("quotation", cv, ID + " = " + quote_id, null);
            Utils.print("Quotation id-->" + quote_id + "-->>" + server_id);
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Updates the stored quote, its server id and timestamps,
    setting the sync flag to 2*/
    public void updateQuotation(int id, Quotation quote) {
        try {
            SQLiteDatabase db = dbHelper.openToWrite();
            ContentValues cv = new ContentValues();

            // Only these five columns change; the customer, address, fuel and invoice fields of
            // the stored row keep their values.
            cv.put(SERVER_ID, quote.getServerId());
            cv.put(QUOTE, quote.getQuote());
            cv.put(CREATED_AT, quote.getCreatedAt());
            cv.put(UPDATED_AT, quote.getUpdatedAt());
            // 2 is nonzero, so after this update the row drops out of getAsyncQuotes and
            // getAsyncCount.
            cv.put(IS_SYNC, 2);
            // Matched by local _id; an id with no row changes nothing.
            db.update("quotation", cv, ID + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row, since a null where clause matches all rows; the table itself remains, and
     * with AUTOINCREMENT new rows get _ids above any used before.
     */
    public void deleteQuotation() {
        try {
            SQLiteDatabase db = dbHelper.openToWrite();
            db.delete("quotation", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();

    }
}
