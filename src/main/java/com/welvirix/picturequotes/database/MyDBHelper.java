package com.welvirix.picturequotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bundled quotes.db, copied from assets on a first run. Reads open a new connection, so they
 * see the copied file even when the helper's own connection was opened before the copy.
 */
public class MyDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "quotes.db";
    Context context;
    SQLiteDatabase db;

    public MyDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS posts (num INTEGER PRIMARY KEY, id TEXT, status TEXT,"
                + " like_count TEXT, category TEXT, photo TEXT, title TEXT, date TEXT, user_name TEXT,"
                + " user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every post, in stored order. */
    public Cursor readAllData() {
        return open().rawQuery("SELECT * FROM posts ORDER BY num", null);
    }

    /** The rows whose id is the given one. */
    public Cursor readPostById(String id) {
        return open().rawQuery("SELECT * FROM posts WHERE id = ?", new String[]{id});
    }

    public void closeDatabase() {
        if (db != null) {
            db.close();
        }
    }

    private SQLiteDatabase open() {
        closeDatabase();
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        return db;
    }
}
