/*
 * Keeps notes in the SQLite notes table and maps rows to Notes objects; each note links to a
 * quotation, a customer and an employee through integer ids. insertNotes adds or rewrites one note
 * by its id and returns that id. getNotes reads every note, and getNotesFromId reads the notes of
 * one quotation. Each method opens the database through the DbHelper from DbHelper.getInstance and
 * prints, rather than rethrows, any exception from its SQL work.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Notes;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

public class NotesDao {

    private Context context;
    private DbHelper dbHelper;

    private static final String ID = "id";
    private static final String MESSAGE = "message";
    private static final String QUOTATION_ID = "quotation_id";
    private static final String CUST_ID = "cust_id";
    private static final String EMPLOYEE_ID = "employee_id";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    /**
     * quotation_id, cust_id and employee_id are INTEGER and are read with getInt, so a NULL in any
     * of them reads back as 0.
     */
    public static String CREATE_NOTES_TABLE = "CREATE TABLE notes" + "(" +
            ID +" INTEGER PRIMARY KEY" + " , " +
            MESSAGE + " TEXT" + " , " +
            QUOTATION_ID + " INTEGER" + " , " +
            CUST_ID + " INTEGER" + " , " +
            EMPLOYEE_ID + " INTEGER" + " , " +
            CREATED_AT + " TEXT" + " , " +
            UPDATED_AT + " TEXT" + ")";

    public NotesDao(Context context){
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Returns the new rowid after a successful insert, or the note id after the fallback update.
     * It returns -1 if an exception occurs before the insert returns.
     */
    public long insertNotes(Notes notes){
        SQLiteDatabase db = dbHelper.openToWrite();
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID, notes.getId());
            cv.put(MESSAGE, notes.getMessage());
            cv.put(QUOTATION_ID, notes.getQuotationId());
            cv.put(CUST_ID, notes.getCustId());
            cv.put(EMPLOYEE_ID, notes.getEmployeeId());
            cv.put(CREATED_AT, notes.getCreatedAt());
            cv.put(UPDATED_AT, notes.getUpdatedAt());
            // id is INTEGER PRIMARY KEY and so is the rowid, and the note's own id is put
            // explicitly; a successful insert therefore returns that same id, for example 42.
            id = db.insert("notes", null, cv);
            // Insert failed: the note is already stored, so update it and return its id
            if(id == -1) {
                db.update("notes", cv, ID+"=?", new String[]{""+notes.getId()});
                // The update's row count is discarded, so the caller gets the note id, for example
                // 42, rather than 1, matching what a successful insert returns.
                id = notes.getId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return id;
    }

    /**
     * Returns every stored note, and an empty list when there are none. If an exception occurs
     * partway through, the notes already read stay in the list.
     */
    public ArrayList<Notes> getNotes( ){
        SQLiteDatabase db = dbHelper.openToWrite();
        ArrayList<Notes> notesArrayList = new ArrayList<>();
        try {
            String select = "SELECT * FROM notes";
            Cursor cursor = db.rawQuery(select, null);
            // The cursor starts before the first row, so each moveToNext reads one row and the
            // loop ends after the last.
            while (cursor.moveToNext()) {
                Notes notes = new Notes();
                notes.setId((cursor.getInt(cursor.getColumnIndex(ID))));
                notes.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                notes.setQuotationId(cursor.getInt(cursor.getColumnIndex(QUOTATION_ID)));
                notes.setCustId(cursor.getInt(cursor.getColumnIndex(CUST_ID)));
                notes.setEmployeeId(cursor.getInt(cursor.getColumnIndex(EMPLOYEE_ID)));
                notes.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                notes.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                notesArrayList.add(notes);
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notesArrayList;
    }

    /**
     * Returns the notes whose quotation_id equals quotesId; for example, 9 builds "where
     * quotation_id=9". A quotation with no notes gives an empty list.
     */
    public ArrayList<Notes> getNotesFromId( int quotesId){
        SQLiteDatabase db = dbHelper.openToWrite();
        ArrayList<Notes> notesArrayList = new ArrayList<>();
        try {
            String select = "SELECT * FROM notes where "+QUOTATION_ID+"="+quotesId;
            Cursor cursor = db.rawQuery(select, null);
            while (cursor.moveToNext()) {
                    Notes notes = new Notes();
                    notes.setId((cursor.getInt(cursor.getColumnIndex(ID))));
                    notes.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                    notes.setQuotationId(cursor.getInt(cursor.getColumnIndex(QUOTATION_ID)));
                    notes.setCustId(cursor.getInt(cursor.getColumnIndex(CUST_ID)));
                    notes.setEmployeeId(cursor.getInt(cursor.getColumnIndex(EMPLOYEE_ID)));
                    notes.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                    notes.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
                    notesArrayList.add(notes);
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notesArrayList;
    }

}
