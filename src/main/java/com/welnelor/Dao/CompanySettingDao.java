/*
 * Saves company settings as name–value rows and looks one up by name. insertComSettings adds a row
 * on every call and lets AUTOINCREMENT assign the id, so a second insert with the same name adds
 * another row instead of replacing the first. getCompanySettings returns the first row found for a
 * name, and clearTable empties the table.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.CompanySettings;
import com.welnelor.dbadapter.DbHelper;

/**
 * Local store for the company's settings: one row per drop-down name with its value.
 */
public class CompanySettingDao {
    private DbHelper dbHelper;
    private Context context;

    private static final String ID = "id";
    private static final String DROP_DOWN_NAME = "drop_down_name";
    private static final String DROP_DOWN_VALUE = "drop_down_value";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    /**
     * The id is assigned by SQLite, not taken from the server, so inserts never collide on it and
     * rows are matched only by drop_down_name.
     */
    public static String CREATE_COMPANY_SETTING_TABLE = "CREATE TABLE company_settings(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
            " , " + DROP_DOWN_NAME + " TEXT" +
            " , " + DROP_DOWN_VALUE + " TEXT" +
            " , " + CREATED_AT + " TEXT" +
            " , " + UPDATED_AT + " TEXT)";

    public CompanySettingDao(Context context){
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    public void insertComSettings(CompanySettings settings){
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            ContentValues cv = new ContentValues();
            cv.put(DROP_DOWN_NAME, settings.getDropDownName());
            cv.put(DROP_DOWN_VALUE, settings.getDropDownValue());
            cv.put(CREATED_AT, settings.getCreatedAt());
            cv.put(UPDATED_AT, settings.getUpdatedAt());
            // A failed insert returns -1 instead of throwing; that result is not checked, so the
            // failure goes unnoticed.
            db.insert("company_settings", null, cv);
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * @param dropDownName the setting's name
     * @return the setting, or null when it is not stored
     */
    public CompanySettings getCompanySettings(String dropDownName){
        SQLiteDatabase db = dbHelper.openToWrite();
        CompanySettings settings = null;
        try{
            // The name is bound as an argument, so any text can be looked up; a null name throws
            // during binding, is caught, and the method returns null.
            Cursor cursor = db.rawQuery("SELECT * from company_settings where " + DROP_DOWN_NAME + " = ?;", new String[]{dropDownName});
            if(cursor.moveToFirst()){
                // The row id is not copied into the result; only the name, the value and the two
                // timestamps are.
                settings = new CompanySettings();
                settings.setDropDownName(cursor.getString(cursor.getColumnIndex(DROP_DOWN_NAME)));
                settings.setDropDownValue(cursor.getString(cursor.getColumnIndex(DROP_DOWN_VALUE)));
                settings.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                settings.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return settings;
    }

    public void clearTable(){
        try{
            SQLiteDatabase db = dbHelper.openToWrite();
            // A null where clause removes every row; AUTOINCREMENT keeps counting from the highest
            // id used rather than starting again.
            db.delete("company_settings", null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
