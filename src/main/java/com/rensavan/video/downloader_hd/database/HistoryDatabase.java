/*
 * Stores browser history and bookmarks in one SQLite table keyed by url plus a 0/1 bookmark flag,
 * so one URL can be kept once as history and once as a bookmark. getInstance hands out one shared
 * helper. addItem looks for a row with the same key before inserting. The two list getters turn
 * rows back into HistoryItem objects, while removeItem and clearHistory delete by key or by flag.
 * A schema version change drops and rebuilds the table.
 */
package com.rensavan.video.downloader_hd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensavan.video.downloader_hd.model.HistoryItem;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_TABLE = "tbl_hisbook";
    private static final String KEY_URL = "url";
    private static final String KEY_IS_BOOKMARK = "bookmark";
    /**
     * Lazily created shared helper, set only inside getInstance.
     */
    private static HistoryDatabase instance;

    private HistoryDatabase(Context context) {
        super(context, "HisBook.db", null, 1);
    }

    /**
     * Wraps the application context of whatever context is passed, so the long-lived singleton is
     * not built around an activity.
     */
    public static synchronized HistoryDatabase getInstance(Context context) {
        HistoryDatabase historyDatabase;
        synchronized (HistoryDatabase.class) {
            if (instance == null) {
                instance = new HistoryDatabase(context.getApplicationContext());
            }
            historyDatabase = instance;
        }
        return historyDatabase;
    }

    public long addItem(HistoryItem item) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor c;
        // A row with the same url and the same flag counts as a duplicate; a url saved as history
        // can still be added as a bookmark, and the reverse.
        if (item.isBookmark()) {
            c = database.rawQuery("SELECT *  FROM " + DATABASE_TABLE + " WHERE " + "url" + "=? and " + KEY_IS_BOOKMARK + "='1'", new String[]{String.valueOf(item.getUrl())});
        } else {
            c = database.rawQuery("SELECT *  FROM " + DATABASE_TABLE + " WHERE " + "url" + "=? and " + KEY_IS_BOOKMARK + "='0'", new String[]{String.valueOf(item.getUrl())});
        }
        int count = c.getCount();
        c.close();
        // -1 marks a duplicate, but SQLiteDatabase.insert also returns -1 when an insert fails, so
        // callers cannot tell the two apart.
        if (count > 0) {
            return -1;
        }
        database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", item.getTitle());
        contentValues.put(KEY_URL, item.getUrl());
        // The flag is stored as the integer 1 or 0, which the '1'/'0' and =1/=0 comparisons in the
        // queries depend on.
        contentValues.put(KEY_IS_BOOKMARK, item.isBookmark() ? 1 : 0);
        return database.insert(DATABASE_TABLE, null, contentValues);
    }

    public ArrayList<HistoryItem> getBookmarks() {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_IS_BOOKMARK + "=1", null);
        ArrayList<HistoryItem> bookmarks = new ArrayList<>();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 0 is title and column 1 is url, following the column order in onCreate;
            // passing 1 marks each item as a bookmark.
            String title = cursor.getString(0);
            String url = cursor.getString(1);
            HistoryItem item = new HistoryItem(title, url, 1);
            bookmarks.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return bookmarks;
    }

    public ArrayList<HistoryItem> getHistory() {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_IS_BOOKMARK + "=0", null);
        ArrayList<HistoryItem> history = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String title = cursor.getString(0);
            String url = cursor.getString(1);
            HistoryItem item = new HistoryItem(title, url, 0);
            history.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return history;
    }

    public boolean removeItem(HistoryItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes only the row matching both url and flag, and returns true when at least one row
        // was removed.
        return db.delete(DATABASE_TABLE, KEY_URL + "=? and " + KEY_IS_BOOKMARK + "=?", new String[]{item.getUrl(), item.isBookmark() ? "1" : "0"}) > 0;
    }

    public int clearHistory() {
        SQLiteDatabase database = getWritableDatabase();
        // Returns how many history rows were deleted; rows with flag 1 (bookmarks) stay.
        return database.delete(DATABASE_TABLE, KEY_IS_BOOKMARK + "=?", new String[]{"0"});
    }

    public void onCreate(SQLiteDatabase db) {
        // The composite primary key (url, bookmark) also makes SQLite reject a second row with the
        // same pair.
        String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " (title TEXT, " + KEY_URL + " TEXT NOT NULL, " + KEY_IS_BOOKMARK + " INTEGER NOT NULL, PRIMARY KEY (" + KEY_URL + ", " + KEY_IS_BOOKMARK + "));";
        db.execSQL(DATABASE_CREATE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored history entry and bookmark before the empty
        // table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }
}
