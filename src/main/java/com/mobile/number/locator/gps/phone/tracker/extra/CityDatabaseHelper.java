/*
 * Owns citycodes.db, whose two tables onCreate makes empty. createDatabase loads both tables from
 * the asset lists in one pass while stdcodes is still empty, so later calls cost only a count
 * query. Readers call createDatabase before querying, and openDatabase only opens a readable
 * handle.
 */
package com.mobile.number.locator.gps.phone.tracker.extra;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The dialling codes: stdcodes(city, stdcode) for Indian cities (codes without the leading 0) and
 * isdcodes(country, isdcode), filled once from the tab-separated lists in assets/.
 */
public class CityDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    public CityDatabaseHelper(Context context) {
        super(context, "citycodes.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stdcodes (city TEXT, stdcode TEXT)");
        db.execSQL("CREATE TABLE isdcodes (country TEXT, isdcode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills the tables from the assets the first time; a list that cannot be read throws.
     */
    public void createDatabase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // The row count of stdcodes alone decides whether both lists are loaded.
        if (DatabaseUtils.queryNumEntries(db, "stdcodes") == 0) {
            fill(db, "stdcodes.txt", "INSERT INTO stdcodes (city, stdcode) VALUES (?, ?)");
            fill(db, "isdcodes.txt", "INSERT INTO isdcodes (country, isdcode) VALUES (?, ?)");
        }
    }

    public void openDatabase() throws SQLException {
        getReadableDatabase();
    }

    private void fill(SQLiteDatabase db, String asset, String insertSql) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
        // One transaction per file commits all of its inserts together. If reading fails midway,
        // endTransaction without setTransactionSuccessful rolls the whole file back.
        db.beginTransaction();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line must be exactly name, tab, code. Lines with more or fewer fields are
                // skipped, and so are blank lines, which split into one field. For example,
                // "Delhi\t11" inserts the row (Delhi, 11).
                String[] pair = line.split("\t");
                if (pair.length == 2) {
                    db.execSQL(insertSql, pair);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            reader.close();
        }
    }
}
