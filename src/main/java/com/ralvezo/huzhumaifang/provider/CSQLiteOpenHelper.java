/*
 * Wraps SQLiteOpenHelper so that the name passed to the superclass is a full path whenever a
 * directory is given. getDatabaseName joins path and name before the super constructor runs, which
 * is why it has to be static. The two database getters add one reference per call on top of what
 * the superclass does. They are synchronized on the helper, so opening and reference counting
 * happen together.
 */
package com.ralvezo.huzhumaifang.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;

/**
 * An SQLiteOpenHelper whose database file lives in the directory path instead of the app's
 * databases directory. With an empty or null path the database goes to the default place.
 */
public abstract class CSQLiteOpenHelper extends SQLiteOpenHelper {

    public CSQLiteOpenHelper(Context context, String path, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, getDatabaseName(path, name), factory, version);
    }

    /**
     * Creates the directory if needed and returns the absolute file name. Nothing is thrown: the
     * directory may not exist yet and may not be creatable.
     */
    private static String getDatabaseName(String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return name;
        }
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // For path "/sdcard/app" and name "main.db" this returns "/sdcard/app/main.db".
            return new File(dir, name).getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the bare name, which puts the database in the default directory.
            return name;
        }
    }

    /**
     * Callers close the database after each use and the helper is shared between threads. Each
     * call therefore takes its own reference, which the caller's close() gives back, so one
     * caller's close does not close the database under another. A closed database is reopened.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }
}
