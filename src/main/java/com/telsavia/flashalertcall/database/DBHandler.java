package com.telsavia.flashalertcall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsavia.flashalertcall.model.DateTimeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores time/date ranges as text in a single SQLite table, time_date, keyed by an integer id.
 * addTimeDate inserts a DateTimeModel without its id, so SQLite assigns one. getAllRows reads
 * every row back in reverse cursor order. deleteSingleRow removes a row by its id, so that id must
 * come from a model loaded by getAllRows. addTimeDate and deleteSingleRow open the writable
 * database and close it when they finish. An upgrade drops the table and recreates it, which
 * discards every stored row.
 */
public class DBHandler extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on existing installs, and that wipes the table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "FlashOnCall";
    private static final String TABLE_TIME_DATE = "time_date";
    private Context mContext;

    // Time/date table column names
    private static final String TIME_DATE_ID = "id";
    private static final String TIME_FROM = "timefrom";
    private static final String TIME_TO = "timeto";
    private static final String DATE_FROM = "datefrom";
    private static final String DATE_TO = "dateto";


    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // The id column is INTEGER PRIMARY KEY, so SQLite fills it in when an insert leaves it
        // out. The column order is id, timefrom, timeto, datefrom, dateto, and getAllRows reads
        // the columns by index 0 to 4 in that order.
        String CREATE_TIME_DATE_TABLE = "CREATE TABLE " + TABLE_TIME_DATE + "(" + TIME_DATE_ID + " INTEGER PRIMARY KEY," + TIME_FROM + " TEXT," + TIME_TO + " TEXT,"
                + DATE_FROM + " TEXT," + DATE_TO + " TEXT" + ")";

        db.execSQL(CREATE_TIME_DATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop table if exists
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIME_DATE);

        // Recreates the empty table right after it is dropped, so the helper still has a table to
        // work with.
        onCreate(db);

    }


    // Adding new time/date row
    public void addTimeDate(DateTimeModel dateTimeModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The model's id is not written, so SQLite assigns the new row's id; the id printed below
        // is the model's own value, not the one that was stored.
        ContentValues values = new ContentValues();
        values.put(TIME_FROM, dateTimeModel.getTimeFrom());
        values.put(TIME_TO, dateTimeModel.getTimeTo());
        values.put(DATE_FROM, dateTimeModel.getDateFrom());
        values.put(DATE_TO, dateTimeModel.getDateTo());

        System.out.println("DATE: " + dateTimeModel.getDateFrom() + " TIME: " + dateTimeModel.getTimeFrom() + " ID: " + dateTimeModel.getId());

        // Inserting Row
        db.insert(TABLE_TIME_DATE, null, values);
        db.close(); // Closing database connection
    }

    public List<DateTimeModel> getAllRows() {
        List<DateTimeModel> dateTimeList = new ArrayList<>();

        // There is no ORDER BY clause, and the column indexes read below depend on the column
        // order set in onCreate.
        String selectQuery = "SELECT * FROM " + TABLE_TIME_DATE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Newest rows first
        if (cursor.moveToLast()) {
            do {
                DateTimeModel model = new DateTimeModel();
                // The integer id is read as a string and parsed back to an int.
                model.setId(Integer.parseInt(cursor.getString(0)));
                model.setTimeFrom(cursor.getString(1));
                model.setTimeTo(cursor.getString(2));
                model.setDateFrom(cursor.getString(3));
                model.setDateTo(cursor.getString(4));

                dateTimeList.add(model);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return dateTimeList;
    }

    public void deleteSingleRow(DateTimeModel deletedModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is passed as a bound argument; if no row matches it, nothing is removed.
        db.delete(TABLE_TIME_DATE, TIME_DATE_ID + " = ?", new String[]{String.valueOf(deletedModel.getId())});
        System.out.println("Item Deleted: " + deletedModel.getId());

        db.close(); // Closing database connection
    }

    // Getting Count Time Date
    public int getCountTimeDateRows() {
        // The count comes from running the full select and asking the cursor for its row count.
        String countQuery = "SELECT * FROM " + TABLE_TIME_DATE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        cursor.close();
        // return count
        return cursor.getCount();
    }


}
