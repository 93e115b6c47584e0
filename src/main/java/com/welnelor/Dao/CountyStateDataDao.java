/*
 * Holds state, county and city rows and answers three cascading lookups: states, then the counties
 * of a state, then the cities of a county. insertCountyStateData swaps the whole table inside one
 * transaction. The three lookups all go through getDistinct, which returns the distinct values of
 * one column, optionally filtered by another.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.CountyStateData;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/**
 * The states, counties and cities an address can be in.
 */
public class CountyStateDataDao {
    private DbHelper dbHelper;
    private Context context;

    private static final String ID = "id";
    private static final String COUNTY = "county";
    private static final String STATE = "state";
    private static final String CITY = "city";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    public static String CREATE_COUNTY_STATE_TABLE = "CREATE TABLE county_state_table(" + ID + " INTEGER PRIMARY KEY" +
            " , " + COUNTY + " TEXT" +
            " , " + STATE + " TEXT" +
            " , " + CITY + " TEXT" +
            " , " + CREATED_AT + " TEXT" +
            " , " + UPDATED_AT + " TEXT)";

    public CountyStateDataDao(Context context){
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Replaces the stored rows with these.
     */
    public void insertCountyStateData(ArrayList<CountyStateData> list){
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            // The delete and the inserts share one transaction; if anything throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
            // remain.
            db.beginTransaction();
            db.delete("county_state_table", null, null);
            for (CountyStateData data : list) {
                ContentValues cv = new ContentValues();
                cv.put(ID, data.getId());
                cv.put(COUNTY, data.getCounty());
                cv.put(STATE, data.getState());
                cv.put(CITY, data.getCity());
                cv.put(CREATED_AT, data.getCreatedAt());
                cv.put(UPDATED_AT, data.getUpdatedAt());
                // A failed insert, such as a duplicate id, returns -1 instead of throwing, so that
                // row is skipped and the transaction still commits.
                db.insert("county_state_table", null, cv);
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
        dbHelper.close();
    }

    public ArrayList<String> getStates(){
        return getDistinct(STATE, null, null);
    }

    public ArrayList<String> getCountyByState(String state){
        return getDistinct(COUNTY, STATE, state);
    }

    /**
     * Filters by county name alone, so two counties with the same name in different states return
     * their cities together.
     */
    public ArrayList<String> getCityByCounty(String county){
        return getDistinct(CITY, COUNTY, county);
    }

    private ArrayList<String> getDistinct(String column, String whereColumn, String value){
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.openToRead();
        try{
            // column and whereColumn are joined into the SQL text, so they must be this class's
            // column names; only value is bound as an argument.
            Cursor cursor = whereColumn == null
                    ? db.rawQuery("SELECT DISTINCT " + column + " FROM county_state_table", null)
                    : db.rawQuery("SELECT DISTINCT " + column + " FROM county_state_table where " + whereColumn + " = ?;", new String[]{value});
            while (cursor.moveToNext()){
                // Index 0 is the single selected column; a NULL value comes back as a null entry
                // in the list.
                list.add(cursor.getString(0));
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return list;
    }
}
