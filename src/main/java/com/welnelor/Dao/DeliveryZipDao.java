package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.DeliveryZip;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/**
 * The zip codes the company delivers to. A zip is stored once, however often it is inserted.
 */
public class DeliveryZipDao {
    private DbHelper dbHelper;
    private Context context;

    private static final String ID = "id";
    private static final String ZIP_CODE = "zip_code";

    public static String CREATE_DELIVERY_ZIP_TABLE = "CREATE TABLE delivery_zip(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
            " , " + ZIP_CODE + " TEXT UNIQUE)";

    public DeliveryZipDao(Context context){
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    public void insertZipCode(DeliveryZip deliveryZip){
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            ContentValues cv = new ContentValues();
            cv.put(ZIP_CODE, deliveryZip.getZipCode());
            db.insertWithOnConflict("delivery_zip", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
    }

    public ArrayList<DeliveryZip> getDeliveryZip(){
        ArrayList<DeliveryZip> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            Cursor cursor = db.rawQuery("SELECT * FROM delivery_zip", null);
            while (cursor.moveToNext()){
                DeliveryZip deliveryZip = new DeliveryZip();
                deliveryZip.setZipCode(cursor.getString(cursor.getColumnIndex(ZIP_CODE)));
                list.add(deliveryZip);
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return list;
    }

    /**
     * @param zip the zip code to look up
     * @return the stored zip; one with an empty zip code when the company does not deliver there
     */
    public DeliveryZip getDeliveryZipParticular(String zip){
        DeliveryZip deliveryZip = new DeliveryZip();
        deliveryZip.setZipCode("");
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            Cursor cursor = db.rawQuery("SELECT * from delivery_zip where " + ZIP_CODE + " = ?;", new String[]{zip});
            if (cursor.moveToFirst()){
                deliveryZip.setZipCode(cursor.getString(cursor.getColumnIndex(ZIP_CODE)));
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return deliveryZip;
    }
}
