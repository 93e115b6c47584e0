/*
 * Keeps each customer's fuel tanks in a local SQLite table and reads them back by customer or by
 * address. insertTankInfo replaces a customer's stored tanks with a new list, and the two query
 * methods map rows to TankInfo objects. Row ids come from SQLite's AUTOINCREMENT, not from the
 * objects, and every method goes through the DbHelper from the constructor.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.TankInfo;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

public class TankInfoDao {
    private Context context;
    private DbHelper dbHelper;
    /**
     * Reassigned by insertTankInfo and getAllTankInfo on each call, while getTankFromAddressId
     * uses its own local variable instead.
     */
    private SQLiteDatabase database;

    /**
     * _id is AUTOINCREMENT, so insertTankInfo leaves it out. SQLite assigns a fresh id that is not
     * reused, even after older rows are deleted.
     */
    public static String CREATE_TANK_INFO_TABLE = "CREATE TABLE tank_table(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
            ", customer_id INTEGER " +
            " , tank_size TEXT" +
            " , address_id INTEGER" +
            " , fuel_type_id INTEGER" +
            " , tank_created_at TEXT" +
            " , tank_updated_at TEXT)";

    private static final String ID                       = "_id";
    private static final String FUEL_TYPE_ID              = "fuel_type_id";
    private static final String TANK_SIZE                 = "tank_size";
    private static final String TANK_CREATED_AT           = "tank_created_at";
    private static final String TANK_UPDATED_AT           = "tank_updated_at";
    private static final String ADDRESS_ID                = "address_id";
    private static final String CUSTOMER_ID               = "customer_id";

    public TankInfoDao(Context context){
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * The delete and the inserts share one try with no transaction. An exception midway leaves the
     * old rows deleted and only the tanks before the failure written. An empty list deletes and
     * inserts nothing.
     */
    public void insertTankInfo(ArrayList<TankInfo> tankInfoArrayList){
        try {
            database = dbHelper.openToWrite();
            // Replace all tanks of this customer
            if(tankInfoArrayList.size() > 0){
                // Only the first tank's customer id is cleared, so the list should hold tanks of a
                // single customer. A tank for any other customer is added next to that customer's
                // existing rows.
                database.delete("tank_table",CUSTOMER_ID+"=?",new String[]{""+tankInfoArrayList.get(0).getCustomerId()});
            }
            for (TankInfo tank : tankInfoArrayList) {
                ContentValues cv = new ContentValues();
                cv.put(CUSTOMER_ID,tank.getCustomerId());
                cv.put(TANK_SIZE,tank.getTankSize());
                cv.put(ADDRESS_ID,tank.getAddressId());
                cv.put(FUEL_TYPE_ID,tank.getFuelTypeId());
                cv.put(TANK_CREATED_AT,tank.getCreatedAt());
                cv.put(TANK_UPDATED_AT,tank.getUpdatedAt());
                // The printed id is -1 when SQLite rejects the row.
                long insertId = database.insert("tank_table",null,cv);
                System.out.println("INSRT ID ===>>"+insertId);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Returns at most limitQuantity of the customer's tanks, most recently updated first, or an
     * empty list on error. tank_updated_at is TEXT, so the order is chronological only when the
     * timestamps sort correctly as strings, as ISO-style dates do. A limit of 0 yields no rows,
     * and SQLite treats a negative LIMIT as no limit.
     */
    public ArrayList<TankInfo> getAllTankInfo(int customerId, int limitQuantity){
        ArrayList<TankInfo> tankInfoArrayList = new ArrayList<>();
        try{
            database = dbHelper.openToRead();
            String query = "select * from tank_table where "+CUSTOMER_ID+" = "+customerId+ " ORDER BY "+TANK_UPDATED_AT+" desc LIMIT "+limitQuantity+";";
            Cursor cursor=database.rawQuery(query,null);
            TankInfo tankInfo;
            while(cursor.moveToNext()) {
                tankInfo = new TankInfo();
                tankInfo.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                tankInfo.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                tankInfo.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                tankInfo.setAddressId(cursor.getInt(cursor.getColumnIndex(ADDRESS_ID)));
                tankInfo.setFuelTypeId(cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID)));
                tankInfo.setCreatedAt(cursor.getString(cursor.getColumnIndex(TANK_CREATED_AT)));
                tankInfo.setUpdatedAt(cursor.getString(cursor.getColumnIndex(TANK_UPDATED_AT)));

                tankInfoArrayList.add(tankInfo);
            }
            if(cursor!=null) {
                cursor.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        dbHelper.close();

        return tankInfoArrayList;
    }

    /**
     * Lists every tank at this address in no set order. It returns an empty list when none match
     * or the query throws.
     */
    public ArrayList<TankInfo> getTankFromAddressId(int addressId){
       SQLiteDatabase database = dbHelper.openToWrite();
       ArrayList<TankInfo> tankInfoArrayList = new ArrayList<>();
        try{
            String selectQuery = "SELECT * FROM tank_table where "+ ADDRESS_ID+"="+addressId;
            Cursor cursor=database.rawQuery(selectQuery,null);
            TankInfo tankInfo;
            while(cursor.moveToNext()) {
                tankInfo = new TankInfo();
                tankInfo.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                tankInfo.setCustomerId(cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)));
                tankInfo.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                tankInfo.setAddressId(cursor.getInt(cursor.getColumnIndex(ADDRESS_ID)));
                tankInfo.setFuelTypeId(cursor.getInt(cursor.getColumnIndex(FUEL_TYPE_ID)));
                tankInfo.setCreatedAt(cursor.getString(cursor.getColumnIndex(TANK_CREATED_AT)));
                tankInfo.setUpdatedAt(cursor.getString(cursor.getColumnIndex(TANK_UPDATED_AT)));

                tankInfoArrayList.add(tankInfo);
            }
            if(cursor!=null) {
                cursor.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        dbHelper.close();

        return tankInfoArrayList;
    }
}
