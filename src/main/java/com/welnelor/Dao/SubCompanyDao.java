/*
 * Caches sub-company records in a local SQLite table and reads one back. insertSubcompany writes a
 * list of Company objects row by row under their own ids, getSubCompanyDetails turns the first
 * stored row into a Company, and clearTable deletes every row. All three go through the DbHelper
 * singleton obtained in the constructor.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Company;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

public class SubCompanyDao {
    private DbHelper dbHelper;
    private Context context;

    /**
     * latitude and longitude are kept as TEXT. Reads look columns up by name, so these names must
     * match the constants below.
     */
    public static String CREATE_SUB_COMPANY_TABLE = "CREATE TABLE sub_company(id INTEGER PRIMARY KEY" +
            " , p_company_id INTEGER" +
            " , name TEXT" +
            " , phone_number TEXT" +
            " , street_address TEXT" +
            " , city TEXT" +
            " , state TEXT" +
            " , latitude TEXT" +
            ", longitude TEXT" +
            ", company_logo TEXT" +
            " , created_at TEXT" +
            " , updated_at TEXT)";


    private static final String ID = "id";
    private static final String PARENT_COMPANY_ID = "p_company_id";
    private static final String NAME = "name";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String STREET_ADDRESS = "street_address";
    private static final String CITY = "city";
    private static final String STATE = "state";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String UPDATED_AT = "updated_at";
    private static final String CREATED_AT = "created_at";
    private static final String COMPANY_LOGO = "company_logo";


    public SubCompanyDao(Context context){
        this.context  = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Inserting the sub-company details in database
     * @param subCompanyList list of sub-company details
     */
    public void insertSubcompany(ArrayList<Company> subCompanyList){
        SQLiteDatabase db = dbHelper.openToWrite();
        // Each row gets its own try, so one failing Company is printed and skipped while the rest
        // are still written. An id that already exists makes insert return -1 and leaves the
        // stored row unchanged, since there is no update fallback. An empty list writes nothing,
        // and a null list throws here, outside any try.
        for (int i = 0; i < subCompanyList.size(); i++){
            try{
                ContentValues cv = new ContentValues();
                Company company = subCompanyList.get(i);
                cv.put(ID,company.getId());
                cv.put(PARENT_COMPANY_ID, company.getParentCompanyId());
                cv.put(NAME, company.getName());
                cv.put(PHONE_NUMBER, company.getPhoneNumber());
                cv.put(STREET_ADDRESS, company.getStreetAddress());
                cv.put(CITY, company.getCity());
                cv.put(STATE, company.getState());
                cv.put(LATITUDE, company.getLatitude());
                cv.put(LONGITUDE, company.getLongitude());
                cv.put(COMPANY_LOGO, company.getLogo_url());
                cv.put(CREATED_AT, company.getCreatedAt());
                cv.put(UPDATED_AT, company.getUpdatedAt());
                db.insert("sub_company",null,cv);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Getting sub-company details
     * @return first sub-company row from local database
     */
    public Company getSubCompanyDetails(){
        SQLiteDatabase db = dbHelper.openToWrite();
        // Starts as an empty Company, so callers get a blank object rather than null when the
        // table is empty or the query throws.
        Company company = new Company();
        try{
            String selectQuery = "SELECT * FROM sub_company";

            Cursor cursor=db.rawQuery(selectQuery,null);

            if(cursor.getCount() > 0){
                // When there are several rows, only the first in cursor order is read. created_at
                // and updated_at are stored on insert but not copied back here.
                cursor.moveToFirst();
                company = new Company();
                company.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                company.setParentCompanyId(cursor.getInt(cursor.getColumnIndex(PARENT_COMPANY_ID)));
                company.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                company.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONE_NUMBER)));
                company.setStreetAddress(cursor.getString(cursor.getColumnIndex(STREET_ADDRESS)));
                company.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                company.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                company.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
                company.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));
                company.setLogo_url(cursor.getString(cursor.getColumnIndex(COMPANY_LOGO)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return company;
    }

    /**
     * Clearing subcompany table from database
     */
    public void clearTable(){
        // A null where clause removes every row, and the helper is closed whether or not the
        // delete succeeds.
        try{
            SQLiteDatabase db = dbHelper.openToWrite();
            db.delete("sub_company",null,null);
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
    }

}
