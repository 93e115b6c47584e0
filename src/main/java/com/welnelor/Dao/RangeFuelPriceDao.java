/*
 * Stores and looks up tiered fuel prices in a local SQLite table. Each row gives a price per
 * gallon (ppg) for one fuel type over an inclusive gallon range, held as text.
 * insertRangeFuelPriceTank writes a row under its own id and falls back to an update when that
 * insert fails, and the two delete methods remove one row by id or every row. Reads pick one
 * matching row by fuel type alone, by a gallon quantity inside the range, or by a money amount
 * converted to gallons at each row's own price.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.dbadapter.DbHelper;

public class RangeFuelPriceDao {

    private DbHelper dbHelper;
    private Context context;

    /**
     * Schema for the price tiers. ppg and both range bounds are TEXT, so the range queries below
     * CAST them to float before comparing, and a value that is not numeric text casts to 0. Reads
     * find columns by name through getColumnIndex, so these names must stay in step with the
     * constants below.
     */
    public static String CREATE_RANGE_FUEL_PRICE_TABLE = "CREATE TABLE range_fuel_price_table(id INTEGER PRIMARY KEY" +
            " , ppg TEXT" +
            " , gallon_start_range TEXT" +
            " , fuel_type_id INTEGER" +
            " , gallon_end_range TEXT" +
            " , created_at TEXT" +
            " , updated_at TEXT)";



    private static final String ID                       = "id";
    private static final String PPG                      = "ppg";
    private static final String GALLON_START_RANGE     = "gallon_start_range";
    private static final String FUEL_TYPE_ID              = "fuel_type_id";
    private static final String GALLON_END_RANGE         = "gallon_end_range";
    private static final String UPDATED_AT                = "updated_at";
    private static final String CREATED_AT                = "created_at";


    public RangeFuelPriceDao(Context context){
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }


    /**
     * Upserts one tier keyed by its id. The id is put explicitly, so a second call with the same
     * id hits the primary key. SQLiteDatabase.insert then returns -1 instead of throwing, and the
     * same ContentValues, id included, overwrite the stored row. Other exceptions are printed and
     * swallowed, and the helper is closed on both paths.
     */
    public void insertRangeFuelPriceTank(RangeFuelPrice rangeFuelPrice){
        SQLiteDatabase database = dbHelper.openToWrite();

        try{
            ContentValues cv = new ContentValues();

            int id = rangeFuelPrice.getId();
            cv.put(ID,id);
            cv.put(PPG,rangeFuelPrice.getPpg());
            cv.put(GALLON_START_RANGE,rangeFuelPrice.getGallonStartRange());
            cv.put(GALLON_END_RANGE,rangeFuelPrice.getGallonEndRange());
            cv.put(FUEL_TYPE_ID,rangeFuelPrice.getFuelTypeId());
            cv.put(CREATED_AT,rangeFuelPrice.getCreatedAt());
            cv.put(UPDATED_AT,rangeFuelPrice.getUpdatedAt());

            long insertId = database.insert("range_fuel_price_table",null,cv);
            // Row already exists: update it instead
            if(insertId == -1){
                database.update("range_fuel_price_table",cv,ID+"=?",new String[]{""+rangeFuelPrice.getId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Returns the first row the query yields for the fuel type, or null when none matches or the
     * query throws. There is no ORDER BY, so when a fuel type has several tiers, SQLite decides
     * which one comes back.
     */
    public RangeFuelPrice getRangePriceByFuelId(int fuelId){
        RangeFuelPrice rangeFuelPrice = null;
        SQLiteDatabase database = dbHelper.openToWrite();
        try{
            String selectQuery = "SELECT * FROM range_fuel_price_table where fuel_type_id="+fuelId;

            Cursor cursor=database.rawQuery(selectQuery,null);
            cursor.moveToFirst();

            if(cursor.getCount() > 0){
                rangeFuelPrice = new RangeFuelPrice();
                int id = cursor.getInt(cursor.getColumnIndex(ID));
                String ppg = cursor.getString(cursor.getColumnIndex(PPG));
                int  fuel_type_id = cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID));
                String min_range = cursor.getString(cursor.getColumnIndex(GALLON_START_RANGE));
                String max_range = cursor.getString(cursor.getColumnIndex(GALLON_END_RANGE));
                String createdAt = cursor.getString(cursor.getColumnIndex(CREATED_AT));
                String updatedAt = cursor.getString(cursor.getColumnIndex(UPDATED_AT));


                rangeFuelPrice.setId(id);
                rangeFuelPrice.setPpg(ppg);
                rangeFuelPrice.setFuelTypeId(fuel_type_id);
                rangeFuelPrice.setGallonStartRange(min_range);
                rangeFuelPrice.setGallonEndRange(max_range);
                rangeFuelPrice.setCreatedAt(createdAt);
                rangeFuelPrice.setUpdatedAt(updatedAt);

            }
            if(cursor.getCount() > 0){cursor.moveToFirst();}

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rangeFuelPrice;
    }

    /**
     * Finds the tier whose gallon range contains quantity for the fuel type, or null if none
     * covers it. BETWEEN is inclusive at both ends, so with tiers 0–100 and 100–500 a quantity of
     * 100 matches both, and only the first returned row is used.
     */
    public RangeFuelPrice getRangePriceByQuantity(int fuelId,float quantity){
        RangeFuelPrice rangeFuelPrice = null;
        SQLiteDatabase database = dbHelper.openToWrite();
        try{
            // The float goes into the SQL in Java's text form. For example, fuelId 2 and quantity
            // 150 give "fuel_type_id = 2 AND 150.0 BETWEEN ...".
            String selectQuery = "SELECT * FROM range_fuel_price_table where fuel_type_id = "+fuelId
                    + " AND "+quantity+" BETWEEN cast(gallon_start_range as float) AND cast(gallon_end_range as float)";

            Cursor cursor=database.rawQuery(selectQuery,null);
            cursor.moveToFirst();

            if(cursor.getCount() > 0){
                rangeFuelPrice = new RangeFuelPrice();
                int id = cursor.getInt(cursor.getColumnIndex(ID));
                String ppg = cursor.getString(cursor.getColumnIndex(PPG));
                int  fuel_type_id = cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID));
                String min_range = cursor.getString(cursor.getColumnIndex(GALLON_START_RANGE));
                String max_range = cursor.getString(cursor.getColumnIndex(GALLON_END_RANGE));
                String createdAt = cursor.getString(cursor.getColumnIndex(CREATED_AT));
                String updatedAt = cursor.getString(cursor.getColumnIndex(UPDATED_AT));


                rangeFuelPrice.setId(id);
                rangeFuelPrice.setPpg(ppg);
                rangeFuelPrice.setFuelTypeId(fuel_type_id);
                rangeFuelPrice.setGallonStartRange(min_range);
                rangeFuelPrice.setGallonEndRange(max_range);
                rangeFuelPrice.setCreatedAt(createdAt);
                rangeFuelPrice.setUpdatedAt(updatedAt);

            }
            if(cursor.getCount() > 0){cursor.moveToFirst();}

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rangeFuelPrice;
    }

    /**
     * Finds the tier that applies when a money amount is spent instead of a gallon count. Each
     * row's val is amount divided by that row's ppg, which is the gallons the money buys at that
     * price. A row qualifies only when those gallons fall inside its own range, and among
     * qualifying rows the largest val, meaning the lowest ppg, wins.
     */
    public RangeFuelPrice getRangePriceByAmount(int fuelId,float amount){
        RangeFuelPrice rangeFuelPrice = null;
        SQLiteDatabase database = dbHelper.openToWrite();
        try{
            // Example: tiers 0–99 at 3.00 and 100–499 at 2.50, with amount 300. 300/3.00 = 100
            // lies outside 0–99, while 300/2.50 = 120 lies inside 100–499, so the second tier is
            // returned. A ppg of 0 makes the division NULL, which never satisfies BETWEEN.
            String selectQuery = "SELECT *, "+amount+"/ppg as val  FROM range_fuel_price_table where fuel_type_id = "+fuelId
                    + " AND "+amount+"/ppg BETWEEN cast(gallon_start_range as float) AND cast(gallon_end_range as float) order by val DESC limit 1";

            Cursor cursor=database.rawQuery(selectQuery,null);
            cursor.moveToFirst();

            if(cursor.getCount() > 0){
                rangeFuelPrice = new RangeFuelPrice();
                int id = cursor.getInt(cursor.getColumnIndex(ID));
                String ppg = cursor.getString(cursor.getColumnIndex(PPG));
                int  fuel_type_id = cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID));
                String min_range = cursor.getString(cursor.getColumnIndex(GALLON_START_RANGE));
                String max_range = cursor.getString(cursor.getColumnIndex(GALLON_END_RANGE));
                String createdAt = cursor.getString(cursor.getColumnIndex(CREATED_AT));
                String updatedAt = cursor.getString(cursor.getColumnIndex(UPDATED_AT));


                rangeFuelPrice.setId(id);
                rangeFuelPrice.setPpg(ppg);
                rangeFuelPrice.setFuelTypeId(fuel_type_id);
                rangeFuelPrice.setGallonStartRange(min_range);
                rangeFuelPrice.setGallonEndRange(max_range);
                rangeFuelPrice.setCreatedAt(createdAt);
                rangeFuelPrice.setUpdatedAt(updatedAt);

            }
            if(cursor.getCount() > 0){cursor.moveToFirst();}

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rangeFuelPrice;
    }

    /**
     * Deletes the one tier with this id, and an id with no row deletes nothing. The helper is
     * closed even when the delete throws.
     */
    public void clearTableWithId(int id){
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("range_fuel_price_table",ID+"=?",new String[]{""+id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * A null where clause empties the table for every fuel type at once.
     */
    public void deleteRangePrice(){
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("range_fuel_price_table",null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
