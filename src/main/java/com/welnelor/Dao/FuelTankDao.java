/*
 * Stores fuel tanks in the SQLite table fuel_tank_table and maps its rows to and from FuelTank
 * objects, each row tied to an address through address_id. Writes go in two ways: insertTankInfo
 * replaces the whole tank set of one address, while insertFuelTank adds or rewrites a single tank
 * keyed by its own id. The getters build a SELECT from the column constants, walk the cursor and
 * copy columns into new FuelTank objects, and the clear methods delete by all rows, by address or
 * by id. Every method reaches the database through the one DbHelper taken in the constructor and
 * catches exceptions from its SQL work by printing the stack trace, so a failure reaches the
 * caller only as a null result, a shorter or empty list, or a write that did not happen.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.FuelTank;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

public class FuelTankDao {

    private Context context;
    private DbHelper dbHelper;

    /**
     * Column names used in three places: the CREATE statement, the ContentValues keys and the
     * getColumnIndex lookups. One constant per column keeps all three in agreement.
     */
    private static final String ID = "id";
    private static final String TANK_SIZE = "tank_size";
    private static final String ADDRESS_ID = "address_id";
    private static final String FUEL_TYPE_ID = "fuel_type_id";
    private static final String TANK_GAUGE = "tank_gauge";
    private static final String GALLONS = "gallons";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";
    private static final String QUANTITY = "quantity";
    private static final String FUEL_TANK_PRICE = "fuel_tank_price";
    private static final String FUEL_TANK_NAME = "fuel_tank_name";
    private static final String COST = "cost";
    private static final String IS_READING = "is_reading";

    /**
     * Because id is declared INTEGER PRIMARY KEY, it is SQLite's rowid, and SQLite assigns it when
     * an insert leaves it out, as insertTankInfo does. Sizes, gauge, quantity, price and cost are
     * TEXT, so they are stored and read back as strings.
     */
    public static String CREATE_FUEL_TANK_TABLE = "CREATE TABLE fuel_tank_table" + "(" +
            ID +" INTEGER PRIMARY KEY" + " , " +
            TANK_SIZE + " TEXT" + " , " +
            ADDRESS_ID + " INTEGER" + " , " +
            FUEL_TYPE_ID + " INTEGER" + " , " +
            TANK_GAUGE + " TEXT" + " , " +
            QUANTITY + " TEXT" + " , " +
            IS_READING + " TEXT" + " , " +
            COST + " TEXT" + " , " +
            GALLONS + " TEXT" + " , " +
            FUEL_TANK_PRICE + " TEXT" + " , " +
            FUEL_TANK_NAME + " TEXT" + " , " +
            CREATED_AT + " TEXT" + " , " +
            UPDATED_AT + " TEXT" + ")";

    /**
     * Takes the helper from DbHelper.getInstance(context); every method below opens the database
     * through this helper.
     */
    public FuelTankDao(Context context){
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Precondition: every tank in the list belongs to the same address, since only the first
     * tank's address is cleared. An empty list deletes nothing and inserts nothing. No transaction
     * wraps the steps, so if an insert throws, the loop stops there and the deletion and the
     * earlier inserts stay in place.
     */
    public void insertTankInfo(ArrayList<FuelTank> fuelTanks) {
        try {
            SQLiteDatabase db = dbHelper.openToWrite();
            // Replace all tanks of the address with the given list
            if (fuelTanks.size() > 0) {
                // Example: if the first tank has address id 12, the argument is bound as "12", and
                // every stored tank of address 12 is removed before the new ones go in.
                db.delete("fuel_tank_table", ADDRESS_ID+"=?", new String[]{"" + fuelTanks.get(0).getAddressId()});
            }
            for (FuelTank fuelTank : fuelTanks) {
                // ID is not put here, so each row gets a fresh key from SQLite instead of clashing
                // with a key left over from an earlier set.
                ContentValues cv = new ContentValues();
                cv.put(TANK_SIZE, fuelTank.getTankSize());
                cv.put(ADDRESS_ID, fuelTank.getAddressId());
                cv.put(FUEL_TYPE_ID, fuelTank.getFuelTypeId());
                cv.put(TANK_GAUGE, fuelTank.getTankGauge());
                cv.put(CREATED_AT, fuelTank.getCreatedAt());
                cv.put(UPDATED_AT, fuelTank.getUpdatedAt());
                cv.put(QUANTITY, fuelTank.getQuantity());
                cv.put(FUEL_TANK_PRICE, fuelTank.getFuelTypePrice());
                cv.put(FUEL_TANK_NAME, fuelTank.getFuelTypeName());
                cv.put(IS_READING, fuelTank.getReadingValue());
                cv.put(COST, fuelTank.getEstimateCost());
                db.insert("fuel_tank_table", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the helper is closed even when a delete or insert has
        // thrown.
        dbHelper.close();
    }

    /**
     * Unlike insertTankInfo, this keeps the tank's own id and does not touch other tanks of the
     * same address.
     */
    public void insertFuelTank(FuelTank fuelTank){
        SQLiteDatabase db = dbHelper.openToWrite();

        try {
            ContentValues cv = new ContentValues();
            cv.put(ID , fuelTank.getId());
            cv.put(TANK_SIZE , fuelTank.getTankSize());
            cv.put(ADDRESS_ID , fuelTank.getAddressId());
            cv.put(FUEL_TYPE_ID , fuelTank.getFuelTypeId());
            cv.put(TANK_GAUGE , fuelTank.getTankGauge());
            cv.put(CREATED_AT , fuelTank.getCreatedAt());
            cv.put(UPDATED_AT , fuelTank.getUpdatedAt());
            cv.put(QUANTITY , fuelTank.getQuantity());
            cv.put(IS_READING, fuelTank.getReadingValue());
            cv.put(FUEL_TANK_PRICE , fuelTank.getFuelTypePrice());
            cv.put(FUEL_TANK_NAME , fuelTank.getFuelTypeName());
            cv.put(COST , fuelTank.getEstimateCost());
            // SQLiteDatabase.insert reports a failure, such as id 5 already being taken, by
            // returning -1 rather than throwing; the branch below depends on that.
            long id = db.insert("fuel_tank_table", null, cv);
            // Row already exists: update it instead
            if(id == -1) {
                id = db.update("fuel_tank_table", cv, ID+"=?", new String[]{""+fuelTank.getId()});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Returns the tank that matches both the id and the address, or null when no row matches or
     * the query throws. Both ints are written into the SQL text; for example, 3 and 12 give "where
     * id=3 AND address_id=12".
     */
    public FuelTank getFuelTypesById(int fuelTankId ,int addressId){
        SQLiteDatabase db = dbHelper.openToWrite();
        FuelTank fuelTank = null;
        try {
            String select = "SELECT * FROM fuel_tank_table where " +ID+"="+fuelTankId+" AND " +ADDRESS_ID+"="+addressId;
            Cursor cursor = db.rawQuery(select, null);
            // The getters read the current row, so the cursor must be moved to the first row
            // before they run. With no rows, moveToFirst returns false and the count check stops
            // the getters.
            cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    fuelTank = new FuelTank();
                    // The id column is INTEGER but is read with getString, so a stored 3 comes
                    // back as "3".
                    fuelTank.setId((cursor.getString(cursor.getColumnIndex(ID))));
                    fuelTank.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                    fuelTank.setFuelTypeId(cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID)));
                    fuelTank.setAddressId(cursor.getInt(cursor.getColumnIndex(ADDRESS_ID)));
                    fuelTank.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                    fuelTank.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                    fuelTank.setQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
                    fuelTank.setFuelTypePrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                    fuelTank.setFuelTypeName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                    fuelTank.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
                    fuelTank.setEstimateCost(cursor.getString(cursor.getColumnIndex(COST)));
                }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return fuelTank;
    }

    /**
     * Returns only the first row the query yields for the address, or null when the address has no
     * tanks. getFuelFromId returns all of them.
     */
    public FuelTank getFuelTypes(int addressId){
        SQLiteDatabase db = dbHelper.openToWrite();
        FuelTank fuelTank = null;
        try {
            String select = "SELECT * FROM fuel_tank_table where " +ADDRESS_ID+"="+addressId;
            Cursor cursor = db.rawQuery(select, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                fuelTank = new FuelTank();
                fuelTank.setId((cursor.getString(cursor.getColumnIndex(ID))));
                fuelTank.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                fuelTank.setFuelTypeId(cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID)));
                fuelTank.setAddressId(cursor.getInt(cursor.getColumnIndex(ADDRESS_ID)));
                fuelTank.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                fuelTank.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                fuelTank.setQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
                fuelTank.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
                fuelTank.setFuelTypePrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                fuelTank.setFuelTypeName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                fuelTank.setEstimateCost(cursor.getString(cursor.getColumnIndex(COST)));
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return fuelTank;
    }

    /**
     * Returns a tank of the address that holds the given fuel type, or null when there is none.
     * Quantity, reading value and cost are not copied, so those fields of the result are left
     * unset.
     */
    public FuelTank getFuelTypesByFuelTypeId(int fuelTypeId,int addressId){
        SQLiteDatabase db = dbHelper.openToWrite();
        FuelTank fuelTank = null;
        try {
            String select = "SELECT * FROM fuel_tank_table where " +FUEL_TYPE_ID+"="+fuelTypeId+" AND "+ADDRESS_ID+"="+addressId;
            Cursor cursor = db.rawQuery(select, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                fuelTank = new FuelTank();
                fuelTank.setId((cursor.getString(cursor.getColumnIndex(ID))));
                fuelTank.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                fuelTank.setFuelTypeId(cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID)));
                fuelTank.setAddressId(cursor.getInt(cursor.getColumnIndex(ADDRESS_ID)));
                fuelTank.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                fuelTank.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                fuelTank.setFuelTypePrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                fuelTank.setFuelTypeName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return fuelTank;
    }

    /**
     * Returns every tank of the address, in the order the query yields them, and an empty list
     * when the address has none. If an exception occurs partway through, the list keeps the tanks
     * already added. This method opens the database for reading, not writing.
     */
    public ArrayList<FuelTank> getFuelFromId(int addressId){
        SQLiteDatabase db = dbHelper.openToRead();
        ArrayList<FuelTank> fuelTanks = new ArrayList<>();
        try {
            String select = "SELECT * FROM fuel_tank_table where "+ADDRESS_ID+"="+addressId;
            Cursor cursor = db.rawQuery(select, null);
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop ends after the last row.
            while (cursor.moveToNext()) {
                FuelTank fuelTank = new FuelTank();
                fuelTank.setId((cursor.getString(cursor.getColumnIndex(ID))));
                fuelTank.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                fuelTank.setAddressId(cursor.getInt(cursor.getColumnIndex(ADDRESS_ID)));
                fuelTank.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                fuelTank.setFuelTypeId(cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID)));
                fuelTank.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                fuelTank.setQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
                fuelTank.setReadingValue(cursor.getString(cursor.getColumnIndex(IS_READING)));
                fuelTank.setEstimateCost(cursor.getString(cursor.getColumnIndex(COST)));
                fuelTank.setFuelTypePrice(cursor.getString(cursor.getColumnIndex(FUEL_TANK_PRICE)));
                fuelTank.setFuelTypeName(cursor.getString(cursor.getColumnIndex(FUEL_TANK_NAME)));
                fuelTanks.add(fuelTank);
            }
            if(cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        dbHelper.close();
        return fuelTanks;
    }

    /**
     * Only the price and name columns change; all other columns of the row stay as they are. The
     * id is placed directly into the where clause, so id 4 gives "id = 4", and an id with no
     * stored row updates nothing.
     */
    public void updateFuelName(FuelTank fuelTank) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(FUEL_TANK_PRICE, fuelTank.getFuelTypePrice());
            cv.put(FUEL_TANK_NAME , fuelTank.getFuelTypeName());
            SQLiteDatabase db = dbHelper.openToWrite();
            db.update("fuel_tank_table", cv, ID + " = " + fuelTank.getId(), null);
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The where clause "1" is true for every row, so the whole table is emptied, tanks of every
     * address alike.
     */
    public void clearTable() {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("fuel_tank_table", "1",
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Removes all tanks of one address and leaves other addresses untouched. The int is bound as
     * text, for example "12", which SQLite compares against the INTEGER column as the number 12.
     */
    public void clearTableWithAddressId(int addressId) {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("fuel_tank_table", ADDRESS_ID+"=?",new String[]{""+addressId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Removes the one tank whose id equals the argument, whatever its address; the id is bound as
     * text the same way as above.
     */
    public void clearTableWithAddressFuelId(int id) {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("fuel_tank_table", ID+"=?",new String[]{""+id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    public void clearTableWithAddressANDFuelId(int id,int addressId) {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("fuel_tank_table", ID+"=?",new String[]{""+id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

}
