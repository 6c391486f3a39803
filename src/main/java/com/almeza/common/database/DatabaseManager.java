/*
 * Keeps one process-wide Database, built lazily from the context stored by initContext, which must
 * be called before getDatabase.
 */
package com.almeza.common.database;

import android.content.Context;

import com.almeza.common.WBInitException;

public class DatabaseManager {

    private static volatile Database database;
    private static Context applicationContext;

    /**
     * Replaces any existing instance unconditionally.
     */
    public static void initialize() throws WBInitException {
        database = new Database(applicationContext);
    }

    public static boolean isDatabaseExist(Context context) {
        return DBHelper.isDatabaseExists(context);
    }

    /**
     * Uses double-checked locking on the stored context. A failed initialization prints its error
     * and returns null, and the next call tries again.
     */
    public static Database getDatabase() {
        if (database == null)
            synchronized (applicationContext) {
                if (database == null) {
                    try {
                        initialize();
                    } catch (WBInitException e) {
                        e.printStackTrace();
                    }
                }
            }
        return database;
    }

    public static void initContext(Context context) {
        applicationContext = context;
    }

}
