/*
 * Stores notifications in one SQLite table of six TEXT columns and reads them back as NotiModel
 * objects. addNotification opens a writable connection, inserts one row and closes it.
 * getAllNotifications opens a readable connection, copies every row into a list, then closes both
 * the cursor and the connection.
 */
package com.valvavia.vidstatus.databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.valvavia.vidstatus.model.NotiModel;

import java.util.ArrayList;

public class DataBaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and
     * recreates it empty, so every stored notification is lost.
     */
    public static final int DATABASE_VERSION = 1;
    private static final String IMAGE = "image";
    private static final String TIMESTAMP = "timestamp";
    private static final String TITLE = "title";
    private static final String MSG = "msg";
    private static final String EXTRA = "extra";
    private static final String POST = "post";
    // Database Name
    private static final String DATABASE_NAME = "noti_db";
    // Notifications table name
    private static final String TABLE_NTI = "notification_table";

    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column is TEXT, so timestamp and post are stored and returned as strings; post is
        // later compared against "2", "3" and "4".
        String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE " + TABLE_NTI + "(" + TITLE + " TEXT,"
                + MSG + " TEXT," + IMAGE + " TEXT," + TIMESTAMP + " TEXT," + EXTRA + " TEXT," + POST + " TEXT" + ")";
        db.execSQL(CREATE_NOTIFICATIONS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NTI);

        // Create tables again
        onCreate(db);
    }

    // Adding new notification
    public void addNotification(NotiModel not) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TITLE, not.getTitle());
        values.put(MSG, not.getMsg());
        values.put(IMAGE, not.getImage());
        values.put(TIMESTAMP, not.getTimestamp());
        values.put(EXTRA, not.getExtra());
        values.put(POST, not.getPost());
        // The table has no primary key or unique column, so CONFLICT_REPLACE never finds a row to
        // replace and each call appends a new row, duplicates included.
        db.insertWithOnConflict(TABLE_NTI, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close(); // Closing database connection
    }

    // Getting All Notifications
    public ArrayList<NotiModel> getAllNotifications() {

        ArrayList<NotiModel> notifications = new ArrayList<NotiModel>();
        SQLiteDatabase db = this.getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {TITLE, MSG, IMAGE, TIMESTAMP, EXTRA, POST};
        qb.setTables(TABLE_NTI);
        // No selection or ordering is given, so every row is returned in SQLite's default order,
        // which is not guaranteed to be insertion order.
        Cursor c = qb.query(db, sqlSelect, null, null,
                null, null, null);

        // On an empty table moveToFirst returns false, and an empty list is returned.
        if (c.moveToFirst()) {
            do {

                // Cursor indexes 0 to 5 follow the sqlSelect order, so the constructor receives
                // title, msg, image, timestamp, extra, post; changing one list without the other
                // shifts the fields.
                notifications.add(new NotiModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return notification list
        return notifications;
    }

}
