// Stand-in for the core SDK's Query, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

/** A select on one table: its columns, selection with arguments, order and limit. */
class Query {
    String table;
    String[] columns;
    String selection;
    String[] selectionArgs;
    String orderBy;
    String limit;

    static class Builder {
        private final Query query = new Query();

        Builder(final String table, final String[] columns) {
            query.table = table;
            query.columns = columns;
        }

        Builder selection(final String selection, final String[] selectionArgs) {
            query.selection = selection;
            query.selectionArgs = selectionArgs;
            return this;
        }

        Builder orderBy(final String orderBy) {
            query.orderBy = orderBy;
            return this;
        }

        Builder limit(final String limit) {
            query.limit = limit;
            return this;
        }

        Query build() {
            return query;
        }
    }
}
