/*
 * Stand-in for SQLite's own Android bindings (org.sqlite.database, "sqliteX": a native library, not
 * served by Maven Central). The same SQL runs on the platform's android.database.sqlite engine,
 * which this class wraps.
 */
package org.sqlite.database.sqlite;

import android.database.sqlite.SQLiteStatement;

public final class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /** Runs one statement with its bound values and answers the number of rows it changed. */
    public int executeSql(String sql, Object[] bindArgs) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            if (bindArgs != null) {
                for (int i = 0; i < bindArgs.length; i++) {
                    android.database.DatabaseUtils.bindObjectToProgram(statement, i + 1, bindArgs[i]);
                }
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public void close() {
        db.close();
    }
}
