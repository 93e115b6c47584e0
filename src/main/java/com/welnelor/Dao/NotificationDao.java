/*
 * Keeps notification records in a local SQLite table and turns rows back into Notification
 * objects. The methods share one DbHelper obtained in the constructor. Each opens a database
 * through it, runs a single insert, query, update or delete, and prints any exception instead of
 * throwing it. The table must already exist from CREATE_NOTIFICATION_TABLE, and the column-name
 * constants must match that statement, because both writes and reads look columns up by those
 * names.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Notification;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

public class NotificationDao {

    /**
     * is_read holds an integer flag: the count method looks for 0, and updateIsRead turns every 0
     * into 1.
     */
    public static String CREATE_NOTIFICATION_TABLE = "CREATE TABLE notification_table(id INTEGER PRIMARY KEY AUTOINCREMENT ,notes TEXT ,image_server_url TEXT ,image_local_url TEXT ,is_read INTEGER ,created_at TEXT ,updated_at TEXT ,type TEXT);";

    private Context context;

    private DbHelper dbHelper;

    private static final String ID = "id";
    private static final String NOTES = "notes";
    private static final String IMAGE_SERVER_URL = "image_server_url";
    private static final String IMAGE_LOCAL_PATH = "image_local_url";
    private static final String IS_READ = "is_read";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";
    private static final String TYPE = "type";


    public NotificationDao(Context context) {
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Writes the model's own id into the row rather than letting AUTOINCREMENT choose one.
     * Inserting a notification whose id is already stored therefore fails: SQLiteDatabase.insert
     * returns -1, and that -1 is passed back with no update attempted. On success the return value
     * is the new row id.
     */
    public long insertNotification(Notification notification) {
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID, notification.getId());
            cv.put(NOTES, notification.getNotes());
            cv.put(IMAGE_SERVER_URL, notification.getImageServerUrl());
            cv.put(IMAGE_LOCAL_PATH, notification.getImageLocalPath());
            cv.put(IS_READ, notification.getIsRead());
            cv.put(CREATED_AT, notification.getCreatedAt());
            cv.put(UPDATED_AT, notification.getUpdatedAt());
            cv.put(TYPE, notification.getType());
            id = dbHelper.openToWrite().insert("notification_table", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The helper is closed after both the success and the exception path.
        dbHelper.close();
        return id;
    }

    /**
     * Counts by loading every matching row into a cursor and taking its size. A row whose is_read
     * is NULL matches neither 0 nor 1, so it is not counted. The result stays 0 if the query
     * throws.
     */
    public int getUnReadNotificationCount() {
        SQLiteDatabase db = dbHelper.openToRead();
        int isRead = 0;
        try {
            String select = "SELECT * from notification_table where " + IS_READ + " = 0;";
            Cursor cursor = db.rawQuery(select, null);
            isRead = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return isRead;
    }

    public ArrayList<Notification> getAllNOTIFICATION() {
        SQLiteDatabase db = dbHelper.openToRead();
        ArrayList<Notification> notifications = new ArrayList<>();
        try {
            // created_at is TEXT, so newest-first ordering is a string comparison. It matches true
            // time order only when every timestamp uses one sortable layout, such as zero-padded
            // year-month-day strings.
            String select = "SELECT * from notification_table ORDER BY " + CREATED_AT + " DESC;";
            Cursor cursor = db.rawQuery(select, null);
            while (cursor.moveToNext()) {
                Notification notification = new Notification();
                // Columns are found by name with getColumnIndex, so the physical column order in
                // the table does not matter.
                notification.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                notification.setNotes(cursor.getString(cursor.getColumnIndex(NOTES)));
                notification.setImageServerUrl(cursor.getString(cursor.getColumnIndex(IMAGE_SERVER_URL)));
                notification.setImageLocalPath(cursor.getString(cursor.getColumnIndex(IMAGE_LOCAL_PATH)));
                notification.setIsRead(cursor.getInt(cursor.getColumnIndex(IS_READ)));
                notification.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                notification.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                notification.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
                notifications.add(notification);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dbHelper.close();
        return notifications;
    }


    /**
     * Only the id of the passed notification is used to pick the row. It is concatenated into the
     * where clause, and nothing changes if that id is not stored.
     */
    public void updateLocalPath(Notification notification, String localPath) {
        try {
            SQLiteDatabase db = dbHelper.openToWrite();
            ContentValues cv = new ContentValues();
            cv.put(IMAGE_LOCAL_PATH, localPath);
            db.update("notification_table", cv, "id = " + notification.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    /**
     * Marks all unread rows as read in one statement; rows already set to 1 are left as they are.
     */
    public void updateIsRead() {
        try {
            SQLiteDatabase db = dbHelper.openToWrite();
            ContentValues cv = new ContentValues();
            cv.put(IS_READ, 1);
            db.update("notification_table", cv, "is_read = 0", null);
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void clearTable() {
        try {
            SQLiteDatabase database = dbHelper.openToWrite();
            database.delete("notification_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
