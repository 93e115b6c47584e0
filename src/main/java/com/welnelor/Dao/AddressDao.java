/*
 * Stores the customer's delivery addresses in address_table. insertAddress writes one Address as
 * an upsert and turns its fuel-tank and tank-cylinder lists into JSON text columns. The private
 * getAddress(Cursor) reverses this for both read methods, so it must change together with the
 * insert and the table definition. deleteAddressInfo removes the row and the matching rows in
 * fuel_tank_table. Each public method opens the shared DbHelper and closes it when done.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnelor.Model.Address;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.TankCylinder;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/**
 * The customer's delivery addresses, keyed by the server's address id. Each row keeps the
 * address's fuel tanks and cylinder tanks as Gson JSON; fuel_tank_table stays the live list of tanks.
 */
public class AddressDao {
    private DbHelper dbHelper;
    private Context context;

    private static final String ID = "id";
    private static final String CUSTOMER_ID = "customer_id";
    private static final String STREET = "street";
    private static final String CITY = "city";
    private static final String STATE = "state";
    private static final String ZIP_CODE = "zip_code";
    private static final String COUNTY = "county";
    private static final String ADDRESS_TYPE = "address_type";
    private static final String SUB_ACCOUNT_NUMBER = "sub_account_number";
    private static final String SERVICE_ADDRESS = "service_address";
    private static final String FUEL_TANKS = "fuel_tanks";
    private static final String TANK_CYLINDERS = "tank_cylinders";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    /**
     * id is the INTEGER PRIMARY KEY and takes the server's address id, so inserting an id that is
     * already stored fails and insertAddress falls back to an update. Rows are read by column
     * name, so the column order here does not matter.
     */
    public static String CREATE_ADDRESS_TABLE = "CREATE TABLE address_table(" + ID + " INTEGER PRIMARY KEY" +
            " , " + CUSTOMER_ID + " INTEGER" +
            " , " + STREET + " TEXT" +
            " , " + CITY + " TEXT" +
            " , " + STATE + " TEXT" +
            " , " + ZIP_CODE + " TEXT" +
            " , " + COUNTY + " TEXT" +
            " , " + ADDRESS_TYPE + " TEXT" +
            " , " + SUB_ACCOUNT_NUMBER + " TEXT" +
            " , " + SERVICE_ADDRESS + " INTEGER" +
            " , " + FUEL_TANKS + " TEXT" +
            " , " + TANK_CYLINDERS + " TEXT" +
            " , " + CREATED_AT + " TEXT" +
            " , " + UPDATED_AT + " TEXT)";

    public AddressDao(Context context){
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Inserts the address, or updates the stored one with the same id.
     */
    public void insertAddress(Address address, int customerId){
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            ContentValues cv = new ContentValues();
            cv.put(ID, address.getId());
            cv.put(CUSTOMER_ID, customerId);
            cv.put(STREET, address.getStreet());
            cv.put(CITY, address.getCity());
            cv.put(STATE, address.getState());
            cv.put(ZIP_CODE, address.getZip());
            cv.put(COUNTY, address.getCounty());
            cv.put(ADDRESS_TYPE, address.getAddressType());
            cv.put(SUB_ACCOUNT_NUMBER, address.getSubAccountNo());
            // Stored as 1 or 0; getAddress(Cursor) treats only 1 as true.
            cv.put(SERVICE_ADDRESS, address.isServiceAddress() ? 1 : 0);
            // Each list becomes one JSON array string; for example, two tanks give
            // "[{...},{...}]". A null list is written as the text "null", which reads back as null
            // and is replaced by an empty list.
            cv.put(FUEL_TANKS, new Gson().toJson(address.getFuelTypesArrayList()));
            cv.put(TANK_CYLINDERS, new Gson().toJson(address.getTankCylinderArrayList()));
            cv.put(CREATED_AT, address.getCreatedAt());
            cv.put(UPDATED_AT, address.getUpdatedAt());
            // insert returns -1 when the row cannot be added, as with an id already present, and
            // the same values then overwrite that row by id.
            long id = db.insert("address_table", null, cv);
            if (id == -1) {
                db.update("address_table", cv, ID + "=?", new String[]{"" + address.getId()});
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Sits outside the try, so it runs even when building or writing the row threw.
        dbHelper.close();
    }

    public ArrayList<Address> getAddress(){
        ArrayList<Address> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.openToRead();
        try{
            // Ordered by the server's id, so the list comes back in id order, not in insertion
            // order.
            Cursor cursor = db.rawQuery("SELECT * FROM address_table ORDER BY " + ID, null);
            while (cursor.moveToNext()){
                list.add(getAddress(cursor));
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return list;
    }

    /**
     * @return the address with this id, or null when it is not stored
     */
    public Address getAddressFromId(int addressId){
        Address address = null;
        SQLiteDatabase db = dbHelper.openToRead();
        try{
            // The id is bound as text, and the integer key's affinity makes "12" match 12.
            Cursor cursor = db.rawQuery("SELECT * FROM address_table where " + ID + " = ?;", new String[]{"" + addressId});
            // Only the first row is read; the primary key allows at most one.
            if (cursor.moveToFirst()){
                address = getAddress(cursor);
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return address;
    }

    /**
     * Deletes the address and its fuel tanks.
     */
    public void deleteAddressInfo(int addressId){
        try{
            SQLiteDatabase db = dbHelper.openToWrite();
            // Deleting an id that is not stored removes nothing and raises no error.
            db.delete("address_table", ID + "=?", new String[]{"" + addressId});
            db.delete("fuel_tank_table", "address_id=?", new String[]{"" + addressId});
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
    }

    private Address getAddress(Cursor cursor){
        Address address = new Address();
        address.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        address.setStreet(cursor.getString(cursor.getColumnIndex(STREET)));
        address.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
        address.setState(cursor.getString(cursor.getColumnIndex(STATE)));
        address.setZip(cursor.getString(cursor.getColumnIndex(ZIP_CODE)));
        address.setCounty(cursor.getString(cursor.getColumnIndex(COUNTY)));
        address.setAddressType(cursor.getString(cursor.getColumnIndex(ADDRESS_TYPE)));
        address.setSubAccountNo(cursor.getString(cursor.getColumnIndex(SUB_ACCOUNT_NUMBER)));
        address.setServiceAddress(cursor.getInt(cursor.getColumnIndex(SERVICE_ADDRESS)) == 1);
        address.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
        address.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
        // The TypeToken tells Gson the element type, so the lists come back as FuelTank and
        // TankCylinder objects rather than generic maps.
        ArrayList<FuelTank> fuelTanks = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(FUEL_TANKS)),
                new TypeToken<ArrayList<FuelTank>>(){}.getType());
        ArrayList<TankCylinder> tankCylinders = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(TANK_CYLINDERS)),
                new TypeToken<ArrayList<TankCylinder>>(){}.getType());
        // A NULL or "null" column yields a null list, which is replaced by an empty one so callers
        // never get null here.
        address.setFuelTypesArrayList(fuelTanks == null ? new ArrayList<FuelTank>() : fuelTanks);
        address.setTankCylinderArrayList(tankCylinders == null ? new ArrayList<TankCylinder>() : tankCylinders);
        return address;
    }
}
