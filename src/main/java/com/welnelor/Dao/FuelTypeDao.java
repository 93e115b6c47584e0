/*
 * Keeps the fuel_type table, one row per fuel type with its name, item code, price and company,
 * and maps those rows to FuelTypes objects. insertFuelType adds or rewrites a row by id. The
 * getters return every type, one type by id, one by exact name, or the one with the greatest
 * updated_at, and clearTable empties the table. Every method goes through the DbHelper from
 * DbHelper.getInstance and prints any exception from its SQL work, so a failed read shows up as
 * null or an empty list.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.FuelTypes;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

public class FuelTypeDao {

    private Context context;
    private DbHelper dbHelper;

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String ITEM_CODE = "item_code";
    private static final String PRICE = "price";
    private static final String COMPANY_ID = "company_id";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";
    private static final String CUSTOMER_VERIFIED = "customer_Verified";

    /**
     * Price, company id and the verified flag are TEXT, so they go in and come back as strings.
     * updated_at is also TEXT, which decides how getMaxDateTimeFuelTypes sorts.
     */
    public static String CREATE_FUEL_TYPE_TABLE = "CREATE TABLE fuel_type" + "(" +
            ID +" INTEGER PRIMARY KEY" + " , " +
            NAME + " TEXT" + " , " +
            ITEM_CODE + " TEXT" + " , " +
            PRICE + " TEXT" + " , " +
            COMPANY_ID + " TEXT" + " , " +
            CUSTOMER_VERIFIED + " TEXT" + " , " +
            CREATED_AT + " TEXT" + " , " +
            UPDATED_AT + " TEXT" + ")";

    public FuelTypeDao(Context context){
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Keyed by the type's own id, so a second call with the same id rewrites that row instead of
     * adding another.
     */
    public void insertFuelType(FuelTypes fuelType){
        SQLiteDatabase db = dbHelper.openToWrite();
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID , fuelType.getId());
            cv.put(NAME , fuelType.getName());
            cv.put(ITEM_CODE , fuelType.getItemCode());
            cv.put(PRICE , fuelType.getPrice());
            cv.put(COMPANY_ID , fuelType.getCompanyId());
            cv.put(CREATED_AT , fuelType.getCreatedAt());
            cv.put(UPDATED_AT , fuelType.getUpdatedAt());
            cv.put(CUSTOMER_VERIFIED , fuelType.getCustomerVerified());
            // insert returns -1 on failure instead of throwing, and the check below relies on
            // that.
            long id = db.insert("fuel_type", null, cv);
            // Row already exists: update it instead
            if(id == -1) {
                id = db.update("fuel_type", cv, ID+"=?", new String[]{""+fuelType.getId()});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Returns the row with the greatest updated_at, or null when the table is empty or the query
     * throws. Because the column is TEXT, rows are compared character by character, so the newest
     * row wins only when all timestamps share one zero-padded, most-significant-first layout. With
     * equal values, LIMIT 1 keeps just one of them.
     */
    public FuelTypes getMaxDateTimeFuelTypes(){
        SQLiteDatabase db = dbHelper.openToWrite();
        FuelTypes fueltype = null;
        try {
            String select = "SELECT * FROM fuel_type ORDER BY "+UPDATED_AT+ " desc LIMIT 1;";
            Cursor cursor = db.rawQuery(select, null);
            // moveToFirst returns false for an empty result, so fueltype stays null.
            if (cursor.moveToFirst()) {
                fueltype = new FuelTypes();
                fueltype.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                fueltype.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                fueltype.setItemCode(cursor.getString(cursor.getColumnIndex(ITEM_CODE)));
                fueltype.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                fueltype.setCompanyId(cursor.getString(cursor.getColumnIndex(COMPANY_ID)));
                fueltype.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                fueltype.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                fueltype.setCustomerVerified(cursor.getString(cursor.getColumnIndex(CUSTOMER_VERIFIED)));
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return fueltype;
    }

    /**
     * Returns every fuel type in the table, and an empty list when there are none. If an exception
     * occurs partway through, the list keeps the types already read.
     */
    public ArrayList<FuelTypes> getFuelTypes( ){
        SQLiteDatabase db = dbHelper.openToWrite();
        ArrayList<FuelTypes> fuelTypes = new ArrayList<>();
        try {
            String select = "SELECT * FROM fuel_type";
            Cursor cursor = db.rawQuery(select, null);
            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            while (cursor.moveToNext()) {
                    FuelTypes fueltype = new FuelTypes();
                    fueltype.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                    fueltype.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    fueltype.setItemCode(cursor.getString(cursor.getColumnIndex(ITEM_CODE)));
                    fueltype.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                    fueltype.setCompanyId(cursor.getString(cursor.getColumnIndex(COMPANY_ID)));
                    fueltype.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                    fueltype.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                    fueltype.setCustomerVerified(cursor.getString(cursor.getColumnIndex(CUSTOMER_VERIFIED)));
                    fuelTypes.add(fueltype);
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.close();

            } catch (Exception e) {

                e.printStackTrace();
            }
        return fuelTypes;
    }

    /**
     * The parameter addressId is matched against the id column of fuel_type; for example, 2 builds
     * "where id=2". Returns null when no type has that id.
     */
    public FuelTypes getFuelTypes( int addressId){
        SQLiteDatabase db = dbHelper.openToWrite();
        FuelTypes fueltype = null;
        try {
            String select = "SELECT * FROM fuel_type where "+ID+"="+addressId;
            Cursor cursor = db.rawQuery(select, null);
            cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    fueltype = new FuelTypes();
                    fueltype.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                    fueltype.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    fueltype.setItemCode(cursor.getString(cursor.getColumnIndex(ITEM_CODE)));
                    fueltype.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                    fueltype.setCompanyId(cursor.getString(cursor.getColumnIndex(COMPANY_ID)));
                    fueltype.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                    fueltype.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                    fueltype.setCustomerVerified(cursor.getString(cursor.getColumnIndex(CUSTOMER_VERIFIED)));

                }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return fueltype;
    }

    /**
     * Returns the full row whose name equals fuelName exactly, and only the first row if several
     * share that name, or null when none match. The = comparison is case-sensitive under SQLite's
     * default collation, so "diesel" does not match "Diesel".
     */
    public FuelTypes getFuelTypeId(String fuelName){
        FuelTypes fueltype = null;
        try {

            SQLiteDatabase db = dbHelper.openToWrite();
            String select = "SELECT * from fuel_type where "+ NAME +" = ?;";
            // The name is passed as a bound argument, so quotes inside it need no escaping. A null
            // fuelName makes the bind throw, which is caught, and the method returns null.
            Cursor cursor = db.rawQuery(select, new String[]{fuelName});

            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                fueltype = new FuelTypes();
                    fueltype.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                    fueltype.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    fueltype.setItemCode(cursor.getString(cursor.getColumnIndex(ITEM_CODE)));
                    fueltype.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                    fueltype.setCompanyId(cursor.getString(cursor.getColumnIndex(COMPANY_ID)));
                    fueltype.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                    fueltype.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                    fueltype.setCustomerVerified(cursor.getString(cursor.getColumnIndex(CUSTOMER_VERIFIED)));
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        dbHelper.close();
        return fueltype;
    }

    /**
     * The where clause "1" matches every row, so all fuel types are removed.
     */
    public void clearTable() {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("fuel_type", "1",
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

}
