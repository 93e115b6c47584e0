/*
 * Caches propane cylinder records (tank size, quantity, price, colour code, image URL) in a local
 * SQLite table. An insert acts as an upsert keyed on the model's id, so writing the same list
 * again overwrites the existing rows instead of duplicating them. Reads return either every row
 * sorted by tank size or a single row by id. The methods take a database from the shared DbHelper
 * and print and swallow exceptions. The table must exist from CREATE_PROPANE_CYLINDER_TABLE.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.PropaneCylinder;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

public class PropaneCylinderDao {

    /**
     * Every column except id is TEXT, so quantity and price are stored, returned, sorted and
     * compared as strings.
     */
    public static String CREATE_PROPANE_CYLINDER_TABLE = "CREATE TABLE propane_Cylinder_table(id INTEGER PRIMARY KEY AUTOINCREMENT ,tank_size TEXT ,quantity TEXT ,color_code TEXT ,price TEXT ,created_at TEXT ,cylinder_image_url TEXT ,updated_at TEXT);";

    private Context context;

    private DbHelper dbHelper;

    private static final String ID = "id";
    private static final String TANK_SIZE = "tank_size";
    private static final String QUANTITY = "quantity";
    private static final String CYLINDER_IMAGE_URL = "cylinder_image_url";
    private static final String PRICE = "price";
    private static final String COLOR_CODE = "color_code";
    private static final String UPDATED_AT = "updated_at";
    private static final String CREATED_AT = "created_at";

    public PropaneCylinderDao(Context context) {
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * First tries a plain insert carrying the model's id. A duplicate id makes insert return -1,
     * and the same values are then written to that row as an update. The returned value is still
     * -1 in that case, so -1 means either the row was updated or the write did not happen.
     */
    public long insertPropaneCylinder(PropaneCylinder propaneCylinder) {
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID, propaneCylinder.getId());
            cv.put(TANK_SIZE, propaneCylinder.getTankSize());
            cv.put(QUANTITY, propaneCylinder.getQuantity());
            cv.put(PRICE, propaneCylinder.getPrice());
            cv.put(COLOR_CODE, propaneCylinder.getColorCode());
            cv.put(CYLINDER_IMAGE_URL, propaneCylinder.getAvatarUrl());
            cv.put(CREATED_AT, propaneCylinder.getCreatedAt());
            cv.put(UPDATED_AT, propaneCylinder.getUpdatedAt());
            SQLiteDatabase db = dbHelper.openToWrite();
            id = db.insert("propane_Cylinder_table", null, cv);
            // Insert failed (row already exists): update it instead
            if(id == -1){
                db.update("propane_Cylinder_table",cv,"id=?",new String[]{""+propaneCylinder.getId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return id;
    }


    public ArrayList<PropaneCylinder> getPropaneCylinder() {
        SQLiteDatabase db = dbHelper.openToRead();
        ArrayList<PropaneCylinder> propaneCylinders = new ArrayList<>();
        try {
            // Because tank_size is TEXT, ascending order is lexical: sizes "100", "20" and "40"
            // come back in exactly that order, not numerically.
            String select = "SELECT * FROM propane_Cylinder_table ORDER BY " + TANK_SIZE + " ASC;";
            Cursor cursor = db.rawQuery(select, null);
            // Builds one new PropaneCylinder per row. Column positions come from getColumnIndex by
            // name, so they follow the schema whatever its column order.
            while (cursor.moveToNext()) {
                PropaneCylinder propaneCylinder = new PropaneCylinder();
                propaneCylinder.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                propaneCylinder.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                propaneCylinder.setQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
                propaneCylinder.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                propaneCylinder.setColorCode(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                propaneCylinder.setAvatarUrl(cursor.getString(cursor.getColumnIndex(CYLINDER_IMAGE_URL)));
                propaneCylinder.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                propaneCylinder.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                propaneCylinders.add(propaneCylinder);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dbHelper.close();
        return propaneCylinders;
    }

    /**
     * Returns the row with this primary key, or null when no row matches or the query throws. The
     * id is concatenated into the SQL text.
     */
    public PropaneCylinder getCylinderByPropaneId(int id) {
        SQLiteDatabase db = dbHelper.openToWrite();
        PropaneCylinder propaneCylinder = null;
        try {
            String select = "SELECT * FROM propane_Cylinder_table where " + ID + "=" + id;
            Cursor cursor = db.rawQuery(select, null);
            // Positions the cursor on the first row before reading. The count check that follows
            // keeps columns from being read on an empty cursor, so the null result stands for "not
            // found".
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                propaneCylinder = new PropaneCylinder();
                propaneCylinder.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                propaneCylinder.setTankSize(cursor.getString(cursor.getColumnIndex(TANK_SIZE)));
                propaneCylinder.setQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
                propaneCylinder.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                propaneCylinder.setColorCode(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                propaneCylinder.setAvatarUrl(cursor.getString(cursor.getColumnIndex(CYLINDER_IMAGE_URL)));
                propaneCylinder.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                propaneCylinder.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
            }
            if(cursor.getCount()>0){
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return propaneCylinder;
    }

    /**
     * Replaces only the quantity column of the row matching the model's id. count is stored
     * exactly as given, as text.
     */
    public void updateQuantity(PropaneCylinder propaneCylinder, String count) {
        try {
            SQLiteDatabase db = dbHelper.openToWrite();
            ContentValues cv = new ContentValues();
            cv.put(QUANTITY, count);
            db.update("propane_Cylinder_table", cv, "id = " + propaneCylinder.getId(), null);
            dbHelper.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearTable() {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            // A where clause of "1" matches every row, so this empties the table just as a null
            // clause would.
            database.delete("propane_Cylinder_table", "1", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
