/*
 * Keeps a list of local video file paths in its own SQLite database "files.db", apart from the
 * greenDAO database. BaseApplication's folder scan adds paths through addPackageName, which looks
 * for an existing row first so a rescan adds no duplicates; getPackageName returns them in
 * insertion order and delete removes one.
 */
package com.dallavex.ship.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local video paths the app knows of, one row per path.
 */
public class FilesDao {

    private static final String DB_NAME = "files.db";
    private static final String TABLE = "files";
    private static final String PATH = "path";

    private final SQLiteOpenHelper helper;

    public FilesDao(Context context) {
        // The application context is used so the helper does not hold on to an activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PATH + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Stores path unless it is already there. */
    public void addPackageName(String path) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The path is bound as a parameter, so quotes in file names cannot break the query.
        Cursor cursor = db.query(TABLE, new String[]{PATH}, PATH + " = ?", new String[]{path}, null, null, null);
        boolean present = cursor.moveToFirst();
        cursor.close();
        if (!present) {
            ContentValues values = new ContentValues();
            values.put(PATH, path);
            db.insert(TABLE, null, values);
        }
    }

    /** Every stored path, oldest first. */
    public List<String> getPackageName() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{PATH}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    public void delete(String path) {
        // Removes every row with this path; a path that is not stored changes nothing.
        helper.getWritableDatabase().delete(TABLE, PATH + " = ?", new String[]{path});
    }
}
