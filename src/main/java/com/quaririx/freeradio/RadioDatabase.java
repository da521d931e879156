/*
 * Keeps radios in the SQLite table radios, one row per radio id, holding its name, the tag of the
 * list that saved it and the whole radio as Gson JSON. saveRadios writes the rows from the lists,
 * and searchOffline reads them back by name and rebuilds each radio from its JSON.
 */
package com.quaririx.freeradio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.RadioItem;

/**
 * The radios that the lists saved, for the search with go-live off.
 */
public class RadioDatabase extends SQLiteOpenHelper {
    private final Gson gson = new Gson();

    public RadioDatabase(Context context) {
        super(context, "radios.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The favorite flag is transient in BaseItem, so it is not in json, and radios read back
        // have it false.
        db.execSQL("CREATE TABLE radios (id INTEGER PRIMARY KEY, name TEXT, tag INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves or replaces each radio, under the tag of the list that saves it. */
    public void saveRadios(ArrayList<RadioItem> radios, int tag) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the batch: if an insert throws, endTransaction runs without
        // setTransactionSuccessful, and the whole batch rolls back.
        db.beginTransaction();
        try {
            for (RadioItem radio : radios) {
                ContentValues values = new ContentValues();
                values.put("id", radio.getId());
                values.put("name", radio.getName());
                values.put("tag", tag);
                values.put("json", gson.toJson(radio));
                // With CONFLICT_REPLACE, a radio saved again under another tag overwrites its row,
                // so the row keeps only the last tag.
                db.insertWithOnConflict("radios", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The saved radios whose name holds the query, by name. */
    public ApiResponse<RadioItem> searchOffline(String query) {
        ArrayList<RadioItem> radios = new ArrayList<>();
        // The query is wrapped in %, so "jazz" matches "Smooth Jazz FM"; SQLite's LIKE ignores
        // case for ASCII letters. The cursor is closed by the try.
        try (Cursor cursor = getReadableDatabase().query("radios", new String[]{"json"}, "name LIKE ?",
                new String[]{"%" + query + "%"}, null, null, "name")) {
            while (cursor.moveToNext()) radios.add(gson.fromJson(cursor.getString(0), RadioItem.class));
        }
        // Status 200 makes isSuccessful true, so callers handle the offline result like a server
        // reply; when nothing matches, the list is empty rather than null.
        ApiResponse<RadioItem> response = new ApiResponse<>(200, "");
        response.setItems(radios);
        return response;
    }
}
