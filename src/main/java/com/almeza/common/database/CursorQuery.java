/*
 * Runs one raw SQL query and passes each result row to the subclass's processCursor, after turning
 * the given column names into cursor indices once so getIdx can look them up.
 */
package com.almeza.common.database;

import android.database.Cursor;

abstract class CursorQuery extends AutoQuery<Boolean> {
    private String sql;
    private String[] params;
    private Object[] columnNames;
    private int[] columnId;

    public CursorQuery(Database database, String sql, String[] params, Object[] columnNames) {
        super(database);
        this.columnNames = columnNames;
        this.sql = sql;
        this.params = params;
    }

    @Override
    public Boolean doQuery(AutoQuery<Boolean>.AutoCursor autoCursor) {
        Cursor cursor = getDatabase().getSQLiteDB().rawQuery(sql, params);
        autoCursor.cursor = cursor;
        if (columnNames == null || columnNames.length == 0) {
            // Nothing to do
        } else {
            columnId = new int[columnNames.length];
            for(int i = 0; i < columnNames.length; i++) {
                columnId[i] = cursor.getColumnIndex(columnNames[i].toString());
            }
        }

        // An empty result makes moveToFirst false, so processCursor is never called.
        if (cursor.moveToFirst()) {
            do {
                processCursor(cursor);
            } while (cursor.moveToNext());
        }

        return null;
    }

    /**
     * Entry i is the column of columnNames[i], or -1 if the cursor lacks it; with no names given,
     * columnId stays null and this throws.
     */
    public int getIdx(int id) {
        return columnId[id];
    }

    public abstract void processCursor(Cursor cursor);
}
