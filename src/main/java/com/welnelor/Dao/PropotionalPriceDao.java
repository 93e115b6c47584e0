/*
 * Stores proportional price entries (steady, minimum and maximum prices and surcharges per fuel
 * type) in a local SQLite table. Writes upsert by the entry's id, and reads look an entry up by
 * fuel type id. One delete method removes a single entry by id and the other removes all entries.
 * Each call gets a database from the shared DbHelper and prints exceptions rather than throwing
 * them. The table comes from CREATE_PROPOTIONAL_PRICE_TABLE.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.PropotionalPrice;
import com.welnelor.dbadapter.DbHelper;

public class PropotionalPriceDao {

    /**
     * id has no AUTOINCREMENT, so each row carries whatever id the model supplies. company_id is
     * declared here but is neither written nor read by this class.
     */
    public static String CREATE_PROPOTIONAL_PRICE_TABLE = "CREATE TABLE propotional_price_table(id INTEGER PRIMARY KEY , " +
            "company_id INTEGER , steady_price TEXT , min_price TEXT , min_surchage TEXT , max_surchage TEXT , fuel_type_id INTEGER , max_price TEXT , created_at TEXT , updated_at TEXT)";



    private static final String ID = "id";
    private static final String COMPANY_ID = "company_id";
    private static final String STEADY_PRICE = "steady_price";
    private static final String MIN_PRICE = "min_price";
    private static final String FUEL_TYPE_ID = "fuel_type_id";
    private static final String MAX_PRICE = "max_price";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";
    private static final String MIN_SURCHARGE = "min_surchage";
    private static final String MAX_SURCHARGE = "max_surchage";

    private Context context;
    private DbHelper dbHelper;

    public PropotionalPriceDao(Context context) {
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Uses the same upsert as the cylinder DAO: insert with the model's id, and if that returns -1
     * (for example on a duplicate id) update that row with the same values. Nothing is returned,
     * so callers cannot tell which path ran. company_id is never put, so it stays NULL on new rows
     * and unchanged on updated ones.
     */
    public void insertPropotionalPriceTank(PropotionalPrice propotionalPrice) {
        SQLiteDatabase db = dbHelper.openToWrite();
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID, propotionalPrice.getId());
            cv.put(STEADY_PRICE, propotionalPrice.getSteadyPrice());
            cv.put(MAX_PRICE, propotionalPrice.getMaxPrice());
            cv.put(MIN_PRICE, propotionalPrice.getMinPrice());
            cv.put(FUEL_TYPE_ID, propotionalPrice.getFuelTypeId());
            cv.put(CREATED_AT, propotionalPrice.getCreatedAt());
            cv.put(UPDATED_AT, propotionalPrice.getUpdatedAt());
            cv.put(MIN_SURCHARGE, propotionalPrice.getMinimumSurcharge());
            cv.put(MAX_SURCHARGE, propotionalPrice.getMaximumSurcharge());
            long id = db.insert("propotional_price_table", null, cv);
            // Insert failed (row already exists): update it instead
            if(id == -1){
                db.update("propotional_price_table",cv,"id=?",new String[]{""+propotionalPrice.getId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * fuel_type_id is not unique in the schema, so when several rows share a fuel type only the
     * first row the cursor yields is used. With no match, or on an exception, the result is null.
     */
    public PropotionalPrice getPriceByFuelId(int fuelId){
        SQLiteDatabase db = dbHelper.openToWrite();
        PropotionalPrice propotionalPrice = null;
        try {
            String select = "SELECT * FROM propotional_price_table where " +FUEL_TYPE_ID+"="+fuelId;
            Cursor cursor = db.rawQuery(select,null);
            cursor.moveToFirst();
            // The count check keeps fields from being read on an empty cursor, so a missing fuel
            // type yields null rather than an exception.
            if(cursor.getCount() > 0){
                propotionalPrice = new PropotionalPrice();
                propotionalPrice.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                propotionalPrice.setSteadyPrice(cursor.getString(cursor.getColumnIndex(STEADY_PRICE)));
                propotionalPrice.setFuelTypeId(cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID)));
                propotionalPrice.setMaxPrice(cursor.getString(cursor.getColumnIndex(MAX_PRICE)));
                propotionalPrice.setMinPrice(cursor.getString(cursor.getColumnIndex(MIN_PRICE)));
                propotionalPrice.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                propotionalPrice.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                propotionalPrice.setMinimumSurcharge(cursor.getString(cursor.getColumnIndex(MIN_SURCHARGE)));
                propotionalPrice.setMaximumSurcharge(cursor.getString(cursor.getColumnIndex(MAX_SURCHARGE)));
            }
            if(cursor.getCount()>0){
                cursor.moveToFirst();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return propotionalPrice;
    }


    public void clearTableWithId(int id) {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            // Deletes only the row with this primary key. The id is bound as a string argument,
            // and SQLite converts it for comparison with the INTEGER column by that column's
            // affinity.
            database.delete("propotional_price_table", ID + "=?", new String[]{id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * A null where clause removes every row, including rows of every fuel type.
     */
    public void deletePropotionalPrice() {
        try {
            SQLiteDatabase db = dbHelper.openToWrite();
            db.delete("propotional_price_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
