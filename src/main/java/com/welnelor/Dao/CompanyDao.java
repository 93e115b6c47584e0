/*
 * Keeps the company's details in the company table. insertcompany writes a Company keyed by its id
 * and updates the stored row when the insert is refused. getCompanyDetails maps the first row back
 * into a Company, and clearTable empties the table. Rows are read by column name through the
 * constants, which must match CREATE_COMPANY_TABLE.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Company;
import com.welnelor.dbadapter.DbHelper;

/**
 * Local store for the company's own details (one row, replaced on each settings fetch).
 */
public class CompanyDao {
    private DbHelper dbHelper;
    private Context context;

    /**
     * id is the INTEGER PRIMARY KEY and holds the company's own id, so a repeated insert with the
     * same id fails and turns into an update.
     */
    public static String CREATE_COMPANY_TABLE = "CREATE TABLE company(id INTEGER PRIMARY KEY" +
            " , name TEXT" +
            " , phone_number TEXT" +
            " , street_address TEXT" +
            " , email TEXT" +
            " , city TEXT" +
            " , state TEXT" +
            " , latitude TEXT" +
            " , longitude TEXT" +
            " , company_logo TEXT" +
            " , created_at TEXT" +
            " , updated_at TEXT)";

    /**
     * The column names used for writing and reading; they must match the names written out in
     * CREATE_COMPANY_TABLE above.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String STREET_ADDRESS = "street_address";
    private static final String EMAIL = "email";
    private static final String CITY = "city";
    private static final String STATE = "state";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String COMPANY_LOGO = "company_logo";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    public CompanyDao(Context context){
        this.context  = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Inserting the company details in database
     * @param company company details
     */
    public void insertcompany(Company company){
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            ContentValues cv = new ContentValues();
            cv.put(ID, company.getId());
            cv.put(NAME, company.getName());
            cv.put(PHONE_NUMBER, company.getPhoneNumber());
            cv.put(STREET_ADDRESS, company.getStreetAddress());
            cv.put(EMAIL, company.getEmail());
            cv.put(CITY, company.getCity());
            cv.put(STATE, company.getState());
            // Coordinates are stored in TEXT columns and read back with getString, so they stay
            // strings and are never converted to numbers here.
            cv.put(LATITUDE, company.getLatitude());
            cv.put(LONGITUDE, company.getLongitude());
            cv.put(COMPANY_LOGO, company.getLogo_url());
            cv.put(CREATED_AT, company.getCreatedAt());
            cv.put(UPDATED_AT, company.getUpdatedAt());
            // The insert fails on a duplicate id and the update then replaces that row; a company
            // with a different id is added as a new row.
            long id = db.insert("company", null, cv);
            if (id == -1) {
                db.update("company", cv, ID + "=?", new String[]{"" + company.getId()});
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Getting company details
     * @return the stored company, or null when none is stored
     */
    public Company getCompanyDetails(){
        SQLiteDatabase db = dbHelper.openToWrite();
        Company company = null;
        try{
            // With no ORDER BY, only the first row the cursor gives is read. With one row stored
            // that row is the company; with none the method returns null.
            Cursor cursor = db.rawQuery("SELECT * FROM company", null);
            if(cursor.moveToFirst()){
                company = new Company();
                company.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                company.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                company.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONE_NUMBER)));
                company.setStreetAddress(cursor.getString(cursor.getColumnIndex(STREET_ADDRESS)));
                company.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
                company.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                company.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                company.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
                company.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));
                company.setLogo_url(cursor.getString(cursor.getColumnIndex(COMPANY_LOGO)));
                company.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                company.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return company;
    }

    /**
     * Clearing company table from database
     */
    public void clearTable(){
        try{
            SQLiteDatabase db = dbHelper.openToWrite();
            // A null where clause deletes every row.
            db.delete("company", null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
