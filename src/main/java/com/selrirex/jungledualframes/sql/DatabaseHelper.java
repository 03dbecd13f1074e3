/*
 * Keeps a single SQLite table of server user ids in UserManager.db. addUser inserts a row, and
 * getUserID checks for one using a bound parameter. user_id is only a local autoincrement key,
 * unrelated to the server id.
 */
package com.selrirex.jungledualframes.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrirex.jungledualframes.model.User;

/**
 * Local table of the users the server registered, keyed by the server's user id.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "UserManager.db";
    private static final String TABLE_USER = "user";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id INTEGER PRIMARY KEY AUTOINCREMENT, user_server_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of schema version drops the table, losing every stored user.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Does not check for an existing row, so adding the same id twice stores two rows.
     */
    public void addUser(User user) {
        ContentValues values = new ContentValues();
        values.put("user_server_id", user.getUserServerID());
        getWritableDatabase().insert(TABLE_USER, null, values);
    }

    /** Whether a row for this server id is already stored. */
    public boolean getUserID(String userServerID) {
        // Try-with-resources closes the cursor even when counting fails.
        try (Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[]{"user_id"},
                "user_server_id = ?", new String[]{userServerID}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }
}
