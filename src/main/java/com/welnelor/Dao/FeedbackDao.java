package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Feedback;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/**
 * Feedback waiting for upload and sent. is_sync: 0 waiting, 1 sending, 2 synced.
 */
public class FeedbackDao {
    private DbHelper dbHelper;
    private Context context;

    private static final String ID = "id";
    private static final String SERVER_ID = "server_id";
    private static final String CUSTOMER_ID = "customer_id";
    private static final String EMAIL = "email";
    private static final String MESSAGE = "message";
    private static final String RATING = "rating";
    private static final String IS_SYNC = "is_sync";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    public static String CREATE_FEEDBACK_TABLE = "CREATE TABLE feedback(" + ID + " INTEGER PRIMARY KEY" +
            " , " + SERVER_ID + " INTEGER" +
            " , " + CUSTOMER_ID + " INTEGER" +
            " , " + EMAIL + " TEXT" +
            " , " + MESSAGE + " TEXT" +
            " , " + RATING + " REAL" +
            " , " + IS_SYNC + " INTEGER" +
            " , " + CREATED_AT + " TEXT" +
            " , " + UPDATED_AT + " TEXT)";

    public FeedbackDao(Context context){
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    public long insertFeedBack(Feedback feedback){
        long id = -1;
        SQLiteDatabase db = dbHelper.openToWrite();
        try{
            ContentValues cv = new ContentValues();
            cv.put(ID, feedback.getId());
            cv.put(CUSTOMER_ID, feedback.getCustomerId());
            cv.put(EMAIL, feedback.getEmailAddress());
            cv.put(MESSAGE, feedback.getMessage());
            cv.put(RATING, feedback.getRating());
            cv.put(IS_SYNC, feedback.getIsSync());
            cv.put(CREATED_AT, feedback.getCreatedAt());
            cv.put(UPDATED_AT, feedback.getUpdatedAt());
            id = db.insert("feedback", null, cv);
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return id;
    }

    public ArrayList<Feedback> getAsyncFeedbacks(){
        ArrayList<Feedback> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.openToRead();
        try{
            Cursor cursor = db.rawQuery("SELECT * FROM feedback where " + IS_SYNC + " = 0;", null);
            while (cursor.moveToNext()){
                list.add(new Feedback(cursor.getInt(cursor.getColumnIndex(ID)),
                        cursor.getInt(cursor.getColumnIndex(CUSTOMER_ID)),
                        cursor.getString(cursor.getColumnIndex(EMAIL)),
                        cursor.getString(cursor.getColumnIndex(MESSAGE)),
                        cursor.getFloat(cursor.getColumnIndex(RATING)),
                        cursor.getInt(cursor.getColumnIndex(IS_SYNC)),
                        cursor.getString(cursor.getColumnIndex(CREATED_AT)),
                        cursor.getString(cursor.getColumnIndex(UPDATED_AT))));
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        dbHelper.close();
        return list;
    }

    public void updateProgress(int id, int progress){
        try{
            ContentValues values = new ContentValues();
            values.put(IS_SYNC, progress);
            SQLiteDatabase db = dbHelper.openToWrite();
            db.update("feedback", values, ID + " = ?", new String[]{"" + id});
            dbHelper.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void updateServerId(int id, int serverId){
        try{
            ContentValues values = new ContentValues();
            values.put(SERVER_ID, serverId);
            SQLiteDatabase db = dbHelper.openToWrite();
            db.update("feedback", values, ID + " = ?", new String[]{"" + id});
            dbHelper.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
