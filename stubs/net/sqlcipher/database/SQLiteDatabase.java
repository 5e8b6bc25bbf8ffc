/*
 * Stand-in for SQLCipher's SQLiteDatabase (net.zetetic's SQLCipher is served, but its engine is a
 * native library that cannot run here). No encrypted database can be opened here, so no instance
 * of this type ever exists; the type is kept for the callers' checks.
 */
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class SQLiteDatabase implements SupportSQLiteDatabase {
    private SQLiteDatabase() {
    }

    public abstract void rawExecSQL(String sql);
}
