// Stand-in for the core SDK's database service, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import java.util.List;
import java.util.Map;

/** Tables in a database file of the app's data folder, on Android's SQLite. */
class DatabaseService {
    static class Database {
        enum ColumnDataType { INTEGER, TEXT }

        enum ColumnConstraint { PRIMARY_KEY, AUTOINCREMENT }

        private final SQLiteDatabase database;

        Database(final String fileName) {
            database = MobileCore.getApplication().openOrCreateDatabase(fileName, Context.MODE_PRIVATE, null);
        }

        void createTable(final String table, final String[] columnNames, final ColumnDataType[] columnDataTypes,
                         final List<List<ColumnConstraint>> columnConstraints) {
            final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");

            for (int i = 0; i < columnNames.length; i++) {
                sql.append(i == 0 ? "" : ", ").append(columnNames[i]).append(' ').append(columnDataTypes[i]);

                for (final ColumnConstraint constraint : columnConstraints.get(i)) {
                    sql.append(' ').append(constraint.name().replace('_', ' '));
                }
            }

            database.execSQL(sql.append(')').toString());
        }

        /** @return the result standing on its first row, or null when no row matches */
        QueryResult query(final Query query) {
            final Cursor cursor = database.query(query.table, query.columns, query.selection, query.selectionArgs,
                    null, null, query.orderBy, query.limit);

            if (cursor.moveToFirst()) {
                return new QueryResult(cursor);
            }

            cursor.close();
            return null;
        }

        void insert(final String table, final Map<String, Object> values) {
            final ContentValues contentValues = new ContentValues();

            for (final Map.Entry<String, Object> value : values.entrySet()) {
                contentValues.putObject(value.getKey(), value.getValue());
            }

            database.insert(table, null, contentValues);
        }

        void delete(final String table, final String selection, final String[] selectionArgs) {
            database.delete(table, selection, selectionArgs);
        }

        long count(final String table) {
            return DatabaseUtils.queryNumEntries(database, table);
        }
    }

    /** A query's rows, read by column index. */
    static class QueryResult {
        private final Cursor cursor;

        QueryResult(final Cursor cursor) {
            this.cursor = cursor;
        }

        String getString(final int index) {
            return cursor.getString(index);
        }

        long getLong(final int index) {
            return cursor.getLong(index);
        }

        int getInt(final int index) {
            return cursor.getInt(index);
        }

        void close() {
            cursor.close();
        }
    }
}
