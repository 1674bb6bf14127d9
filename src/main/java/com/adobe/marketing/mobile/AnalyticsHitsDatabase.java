package com.adobe.marketing.mobile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The queue of Analytics hits, kept in a database table. Every read and write, and the sending, runs in order on
 * the queue's own background thread.
 */
class AnalyticsHitsDatabase {
    private static final String LOG_TAG = AnalyticsHitsDatabase.class.getSimpleName();
    private static final String TABLE_NAME = "HITS";
    private static final int RETRY_DELAY_SECONDS = 30;
    private static final int TIMEOUT_MILLIS = 5000;
    private final AnalyticsHitSchema schema = new AnalyticsHitSchema();
    private final DatabaseService.Database database = new DatabaseService.Database("ADBMobileAnalytics.sqlite");
    private final AnalyticsDispatcherAnalyticsResponseContent dispatcher;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, LOG_TAG);
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> retry;

    AnalyticsHitsDatabase(final AnalyticsDispatcherAnalyticsResponseContent dispatcher) {
        this.dispatcher = dispatcher;
        database.createTable(TABLE_NAME, schema.columnNames, schema.columnDataTypes, schema.columnConstraints);
    }

    /** Queues the hit, then sends the queue when it holds more hits than the batch limit. */
    void queue(final AnalyticsHit hit, final int batchLimit) {
        executor.execute(() -> {
            database.insert(TABLE_NAME, schema.generateDataMap(hit));

            if (database.count(TABLE_NAME) > batchLimit) {
                sendHits();
            }
        });
    }

    void clear() {
        executor.execute(() -> database.delete(TABLE_NAME, null, null));
    }

    /** Sends the queued hits, whatever the batch limit. */
    void forceKick() {
        executor.execute(this::sendHits);
    }

    void dispatchQueueSize(final String requestEventId) {
        executor.execute(() -> dispatcher.dispatchQueueSize(database.count(TABLE_NAME), requestEventId));
    }

    /**
     * Sends a batch, deletes its resolved hits from the head of the queue, and sends again later on a failure. A
     * pending retry is replaced, so one retry at most waits.
     */
    private void sendHits() {
        final BatchOutcome outcome = sendBatch();
        database.delete(TABLE_NAME, "ID IN (SELECT ID FROM " + TABLE_NAME + " ORDER BY ID LIMIT ?)",
                new String[] {String.valueOf(outcome.getRemoveCount())});

        if (retry != null) {
            retry.cancel(false);
        }

        if (outcome.getKind() != BatchOutcome.Kind.DONE) {
            retry = executor.schedule(this::sendHits, outcome.getRetryDelaySeconds(), TimeUnit.SECONDS);
        }
    }

    /**
     * Sends the queued hits oldest first. A hit that fails is resolved (dropped) when its offline tracking is off;
     * when it is on, the batch stops there.
     */
    private BatchOutcome sendBatch() {
        int resolved = 0;
        String lastId = "0";
        DatabaseService.QueryResult result;

        while ((result = database.query(new Query.Builder(TABLE_NAME, schema.columnNames)
                .selection("ID > ?", new String[] {lastId}).orderBy("ID ASC").limit("1").build())) != null) {
            final AnalyticsHit hit = schema.generateHit(result);

            if (!send(hit) && hit.offlineTrackingEnabled) {
                return resolved == 0 ? BatchOutcome.retryBatch(RETRY_DELAY_SECONDS)
                        : BatchOutcome.partialRemove(resolved, RETRY_DELAY_SECONDS);
            }

            resolved++;
            lastId = hit.identifier;
        }

        return BatchOutcome.done(resolved);
    }

    /** @return whether the server answered below 500, in which case the answer is dispatched */
    private boolean send(final AnalyticsHit hit) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(hit.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            final int code = connection.getResponseCode();

            if (code >= 500) {
                Log.warning(LOG_TAG, "send - Server answered %d for hit %s", code, hit.identifier);
                return false;
            }

            final HashMap<String, String> headers = new HashMap<>();

            for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), String.join(",", header.getValue()));
                }
            }

            try (InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                dispatcher.dispatchAnalyticsHitResponse(body == null ? "" : new String(body.readAllBytes(),
                        StandardCharsets.UTF_8), headers, hit.uniqueEventIdentifier, hit.server, hit.url);
            }

            return true;
        } catch (final IOException e) {
            Log.warning(LOG_TAG, "send - Could not send hit %s: %s", hit.identifier, e);
            return false;
        }
    }
}
