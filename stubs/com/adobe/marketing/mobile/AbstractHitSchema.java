// Stand-in for the core SDK's AbstractHitSchema, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

import java.util.List;
import java.util.Map;

/** The table of a hits database: its columns, and how a hit is read from and written to a row. */
abstract class AbstractHitSchema<T extends AbstractHit> {
    List<List<DatabaseService.Database.ColumnConstraint>> columnConstraints;
    String[] columnNames;
    DatabaseService.Database.ColumnDataType[] columnDataTypes;

    abstract T generateHit(DatabaseService.QueryResult queryResult);

    abstract Map<String, Object> generateDataMap(T hit);
}
