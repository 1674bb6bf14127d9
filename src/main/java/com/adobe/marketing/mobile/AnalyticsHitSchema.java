package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics hit database schema helper class that contains data related methods on an Analytics hit.
 */
class AnalyticsHitSchema extends AbstractHitSchema<AnalyticsHit> {
    private static final String LOG_TAG = AnalyticsHitSchema.class.getSimpleName();
    // Index constants - all CONSTRAINTS and INDEX must be declared together and in same order
    private static final String HIT_ID_COL_NAME = "ID";
    /**
     * Each index must equal the column's position in columnNames, columnDataTypes and
     * columnConstraints, because generateHit reads by these indexes.
     */
    private static final int HIT_ID_COL_INDEX = 0;
    private static final String HIT_URL_COL_NAME = "URL";
    private static final int HIT_URL_COL_INDEX = 1;
    private static final String HIT_TIMESTAMP_COL_NAME = "TIMESTAMP";
    private static final int HIT_TIMESTAMP_COL_INDEX = 2;
    private static final String HIT_SERVER_COL_NAME = "SERVER";
    private static final int HIT_SERVER_COL_INDEX = 3;
    private static final String HIT_OFFLINE_TRACKING_COL_NAME = "OFFLINETRACKING";
    private static final int HIT_OFFLINE_TRACKING_COL_INDEX = 4;
    private static final String HIT_IS_WAITING_COL_NAME = "ISWAITING";
    private static final int HIT_IS_WAITING_COL_INDEX = 5;
    private static final String HIT_IS_PLACEHOLDER_COL_NAME = "ISPLACEHOLDER";
    private static final int HIT_IS_PLACEHOLDER_COL_INDEX = 6;
    private static final String HIT_AAM_FORWARDING_COL_NAME = "AAMFORWARDING";
    private static final int HIT_AAM_FORWARDING_COL_INDEX = 7;
    private static final String HIT_EVENT_IDENTIFIER_COL_NAME =
            "UNIQUEEVENTIDENTIFIER";
    private static final int HIT_EVENT_IDENTIFIER_COL_INDEX = 8;

    /**
     * All three arrays must hold nine entries in the same column order as the index constants.
     */
    AnalyticsHitSchema() {
        columnConstraints = new ArrayList<>();
        List<DatabaseService.Database.ColumnConstraint> idColumnConstraints = new ArrayList<>();
        idColumnConstraints.add(DatabaseService.Database.ColumnConstraint.PRIMARY_KEY);
        idColumnConstraints.add(DatabaseService.Database.ColumnConstraint.AUTOINCREMENT);
        // Only ID carries constraints. Its autoincrement values make ID order match insertion
        // order, which the ordered queries rely on.
        columnConstraints.add(idColumnConstraints);
        // There is one empty constraint list for each of the eight remaining columns.
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());
        columnConstraints.add(new ArrayList<DatabaseService.Database.ColumnConstraint>());

        columnNames =
                new String[] {
                    HIT_ID_COL_NAME,
                    HIT_URL_COL_NAME,
                    HIT_TIMESTAMP_COL_NAME,
                    HIT_SERVER_COL_NAME,
                    HIT_OFFLINE_TRACKING_COL_NAME,
                    HIT_IS_WAITING_COL_NAME,
                    HIT_IS_PLACEHOLDER_COL_NAME,
                    HIT_AAM_FORWARDING_COL_NAME,
                    HIT_EVENT_IDENTIFIER_COL_NAME
                };
        columnDataTypes =
                new DatabaseService.Database.ColumnDataType[] {
                    DatabaseService.Database.ColumnDataType.INTEGER,
                    DatabaseService.Database.ColumnDataType.TEXT,
                    DatabaseService.Database.ColumnDataType.INTEGER,
                    DatabaseService.Database.ColumnDataType.TEXT,
                    DatabaseService.Database.ColumnDataType.INTEGER,
                    DatabaseService.Database.ColumnDataType.INTEGER,
                    DatabaseService.Database.ColumnDataType.INTEGER,
                    DatabaseService.Database.ColumnDataType.INTEGER,
                    DatabaseService.Database.ColumnDataType.TEXT
                };
    }

    /**
     * Extract a HIT from a {@link DatabaseService.QueryResult} object.
     *
     * @param queryResult a {@link DatabaseService.QueryResult} object
     * @return reference to an {@link AnalyticsHit} object that contains the values extracted from {@link DatabaseService.QueryResult}
     */
    @Override
    AnalyticsHit generateHit(final DatabaseService.QueryResult queryResult) {
        try {
            final AnalyticsHit analyticsHit = new AnalyticsHit();
            // ID is stored as INTEGER but is kept on the hit as a string.
            analyticsHit.identifier = queryResult.getString(HIT_ID_COL_INDEX);
            analyticsHit.url = queryResult.getString(HIT_URL_COL_INDEX);
            analyticsHit.timestamp = queryResult.getLong(HIT_TIMESTAMP_COL_INDEX);
            analyticsHit.server = queryResult.getString(HIT_SERVER_COL_INDEX);
            // Only the value exactly 1 counts as true, so any other stored integer reads as false.
            analyticsHit.offlineTrackingEnabled = queryResult.getInt(HIT_OFFLINE_TRACKING_COL_INDEX) == 1;
            analyticsHit.isWaiting = queryResult.getInt(HIT_IS_WAITING_COL_INDEX) == 1;
            analyticsHit.isBackdatePlaceHolder = queryResult.getInt(HIT_IS_PLACEHOLDER_COL_INDEX) == 1;
            analyticsHit.aamForwardingEnabled = queryResult.getInt(HIT_AAM_FORWARDING_COL_INDEX) == 1;
            analyticsHit.uniqueEventIdentifier = queryResult.getString(HIT_EVENT_IDENTIFIER_COL_INDEX);
            return analyticsHit;
        } catch (final Exception e) {
            // Any read error is logged and turns into a null return instead of an exception.
            Log.error(
                    LOG_TAG,
                    "generateHit - Unable to read from database. Query failed with error %s",
                    e);
        } finally {
            // The result is closed in every case, so it yields a single hit and the caller must
            // not read from it afterwards.
            if (queryResult != null) queryResult.close();
        }

        return null;
    }

    /**
     * Creates a {@link java.util.Map} of all the {@link AnalyticsHit} data elements.
     *
     * @param hit a {@link AnalyticsHit} object
     * @return returns a {@link java.util.Map} holding the hit values
     */
    @Override
    Map<String, Object> generateDataMap(final AnalyticsHit hit) {
        // ID is left out so that the database assigns it through autoincrement.
        final Map<String, Object> dataMap = new HashMap<>();
        // add each HIT record element other than the identifier to the Map
        dataMap.put(HIT_URL_COL_NAME, hit.url);
        dataMap.put(HIT_TIMESTAMP_COL_NAME, hit.timestamp);
        dataMap.put(HIT_SERVER_COL_NAME, hit.server);
        dataMap.put(HIT_OFFLINE_TRACKING_COL_NAME, hit.offlineTrackingEnabled);
        dataMap.put(HIT_IS_WAITING_COL_NAME, hit.isWaiting);
        dataMap.put(HIT_IS_PLACEHOLDER_COL_NAME, hit.isBackdatePlaceHolder);
        dataMap.put(HIT_AAM_FORWARDING_COL_NAME, hit.aamForwardingEnabled);
        dataMap.put(HIT_EVENT_IDENTIFIER_COL_NAME, hit.uniqueEventIdentifier);
        return dataMap;
    }

    /**
     * Returns the query to be used for selecting the first offline hit which is marked for immediate tracking.
     * @param tableName table name
     * @return {@code Query} object that contains the query parameters to be queried on database
     */
    Query getFirstWaitingHitQuery(final String tableName) {
        final Query.Builder queryBuilder = new Query.Builder(tableName, columnNames);
        // ISWAITING = 1 marks hits held back for immediate tracking.
        queryBuilder.selection(HIT_IS_WAITING_COL_NAME + " = ?", new String[] {"1"});
        queryBuilder.limit("1");
        // Ascending ID with a limit of one picks the oldest waiting hit.
        queryBuilder.orderBy(HIT_ID_COL_NAME + " ASC");
        return queryBuilder.build();
    }

    /**
     * Returns the query to be used for selecting the placeholder hit.
     * @param tableName table name
     * @return {@code Query} object that contains the query parameters to be queried on database
     */
    Query getLatestPlaceHolderHitQuery(final String tableName) {
        final Query.Builder queryBuilder = new Query.Builder(tableName, columnNames);
        queryBuilder.selection(HIT_IS_PLACEHOLDER_COL_NAME + " = ?", new String[] {"1"});
        queryBuilder.limit("1");
        // Descending ID with a limit of one picks the most recently inserted placeholder.
        queryBuilder.orderBy(HIT_ID_COL_NAME + " DESC");
        return queryBuilder.build();
    }

    /**
     * Returns the query to be used for selecting Regular hits (hit which are not placeholder hits)
     * @param tableName table name
     * @return {@code Query} object that contains the query parameters to be queried on database
     */
    Query getRegularHitQuery(final String tableName) {
        final Query.Builder queryBuilder = new Query.Builder(tableName, columnNames);
        queryBuilder.selection(HIT_IS_PLACEHOLDER_COL_NAME + " = ?", new String[] {"0"});
        // Regular hits are all rows with ISPLACEHOLDER = 0, newest first, with no limit.
        queryBuilder.orderBy(HIT_ID_COL_NAME + " DESC");
        return queryBuilder.build();
    }

    /**
     * @return {@link Map} with column names as keys with updated flag value to be used for resetting isWaiting flag.
     *
     */
    Map<String, Object> generateUpdateValuesForResetIsWaitingFlag() {
        final Map<String, Object> updateValues = new HashMap<>();
        // The map sets only ISWAITING to 0. Which rows it applies to depends on the caller's
        // update selection.
        updateValues.put(HIT_IS_WAITING_COL_NAME, 0);
        return updateValues;
    }

    /**
     * Helper method to construct a {@link java.util.Map} to be used for updating server in database
     *
     * @param server {@link String} containing a new server
     * @return {@link Map} with column names as keys with updated server value.
     */
    static Map<String, Object> generateUpdateValuesForServer(final String server) {
        final Map<String, Object> updateValues = new HashMap<>();
        // Only the SERVER column is changed. Rows to update are chosen by the caller.
        updateValues.put(HIT_SERVER_COL_NAME, server);
        return updateValues;
    }
}
