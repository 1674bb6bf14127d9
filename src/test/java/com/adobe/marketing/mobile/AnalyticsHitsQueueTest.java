/*
 * Drives the hits queue end to end through the public API against a local collection server. setUp
 * records the track requests and the Analytics content responses in events, in arrival order. It
 * also configures a live server with a batch limit of 5 and offline tracking off, and each test
 * changes that configuration as it needs. queueSize is the wait before each assertion, and
 * deadServer gives an address where a send fails.
 */
package com.adobe.marketing.mobile;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHitsQueueTest {
    /**
     * Appended to by hub listeners and read by the test thread, so it is a thread-safe list.
     */
    private final List<Event> events = new CopyOnWriteArrayList<>();
    private CollectionServer collectionServer;
    private String server;

    @Before
    public void setUp() throws Exception {
        MobileCore.setApplication(RuntimeEnvironment.getApplication());
        Analytics.registerExtension();
        MobileCore.core.eventHub.registerListener(EventType.ANALYTICS, EventSource.RESPONSE_CONTENT, events::add);
        MobileCore.core.eventHub.registerListener(EventType.GENERIC_TRACK, EventSource.REQUEST_CONTENT, events::add);
        collectionServer = new CollectionServer(0);
        server = "localhost:" + collectionServer.getPort();
        configure(server, 5, false);
    }

    @After
    public void tearDown() {
        collectionServer.stop();
    }

    private static void configure(final String server, final int batchLimit, final boolean offline) {
        final Map<String, Object> configuration = new HashMap<>();
        configuration.put("analytics.server", server);
        configuration.put("analytics.rsids", "rsid1");
        configuration.put("analytics.batchLimit", batchLimit);
        configuration.put("analytics.offlineEnabled", offline);
        MobileCore.updateConfiguration(configuration);
    }

    /** Waits for the queue's thread to handle all that came before. */
    private static long queueSize() throws Exception {
        final CompletableFuture<Long> size = new CompletableFuture<>();
        Analytics.getQueueSize(size::complete);
        return size.get(10, TimeUnit.SECONDS);
    }

    private static String deadServer() throws Exception {
        // Starting and then stopping a server yields a port that nothing listens on, so a
        // connection there fails and the send counts as failed.
        final CollectionServer stopped = new CollectionServer(0);
        stopped.stop();
        return "localhost:" + stopped.getPort();
    }

    @Test
    public void hitsBelowTheBatchLimitStayQueued() throws Exception {
        MobileCore.trackState("Home", null);
        MobileCore.trackAction("Buy", null);
        // Two hits don't exceed the limit of 5, so nothing is sent.
        assertEquals(2, queueSize());
        assertTrue(collectionServer.getHits().isEmpty());
    }

    @Test
    public void sendQueuedHitsSendsThemInOrder() throws Exception {
        // The space gives the expected "visitor+1" in the URL. The AID is fetched so the first hit
        // can be matched exactly.
        Analytics.setVisitorIdentifier("visitor 1");
        final CompletableFuture<String> aid = new CompletableFuture<>();
        Analytics.getTrackingIdentifier(aid::complete);
        MobileCore.trackState("Home Page", Collections.singletonMap("user.type", "new & old"));
        MobileCore.trackAction("Buy", null);
        Analytics.sendQueuedHits();
        assertEquals(0, queueSize());

        final List<String> hits = collectionServer.getHits();
        assertEquals(2, hits.size());
        assertTrue(hits.get(0), hits.get(0).matches("/b/ss/rsid1/0/ANDN010209010000/s\\d+\\?ndh=1&ts=\\d+&aid="
                + aid.get() + "&vid=visitor\\+1&pageName=Home\\+Page&c\\.&user\\.type=new\\+%26\\+old&\\.c"));
        assertTrue(hits.get(1), hits.get(1).endsWith("&vid=visitor+1&pe=lnk_o&pev2=Buy"));
        for (int i = 0; i < 2; i++) {
            // Indexes 0 and 1 hold the two track requests, and 2 and 3 the responses for their
            // hits. hitUrl is the full URL, while the server records only the path and query.
            final Event response = events.get(i + 2);
            assertEquals("AnalyticsResponse", response.name);
            assertEquals("http://" + server + hits.get(i), response.data.get("hitUrl"));
            assertEquals(server, response.data.get("hitHost"));
            assertEquals(events.get(i).uniqueIdentifier, response.data.get("requestEventIdentifier"));
        }
    }

    @Test
    public void clearQueueEmptiesIt() throws Exception {
        MobileCore.trackState("Home", null);
        Analytics.clearQueue();
        Analytics.sendQueuedHits();
        assertEquals(0, queueSize());
        assertTrue(collectionServer.getHits().isEmpty());
    }

    @Test
    public void queuePastTheBatchLimitSendsByItself() throws Exception {
        // With limit 1 the first hit (count 1) waits, and the second (count 2) makes the queue
        // send both.
        configure(server, 1, false);
        MobileCore.trackState("Home", null);
        assertEquals(1, queueSize());
        MobileCore.trackAction("Buy", null);
        assertEquals(0, queueSize());
        assertEquals(2, collectionServer.getHits().size());
    }

    @Test
    public void failedHitsStayQueuedOnlyWithOfflineTracking() throws Exception {
        configure(deadServer(), 5, true);
        MobileCore.trackState("Home", null);
        MobileCore.trackAction("Buy", null);
        Analytics.sendQueuedHits();
        // With offline tracking on, the first hit fails with nothing resolved, so the whole batch
        // stays and a retry is scheduled.
        assertEquals(2, queueSize());

        Analytics.clearQueue();
        configure(deadServer(), 5, false);
        MobileCore.trackState("Home", null);
        Analytics.sendQueuedHits();
        // With offline tracking off the failed hit is dropped. This send also replaces the retry
        // still pending from above.
        assertEquals(0, queueSize());

        configure(server, 5, true);
        MobileCore.trackState("Home", null);
        // The first hit already holds the live server's URL, so only the second goes to the dead
        // server: the first is sent and removed, and the second fails and stays.
        configure(deadServer(), 5, true);
        MobileCore.trackAction("Buy", null);
        Analytics.sendQueuedHits();
        assertEquals(1, queueSize());
        assertEquals(1, collectionServer.getHits().size());
    }

    @Test
    public void nothingIsQueuedWithoutAServer() throws Exception {
        // A null server drops the hit in track, so nothing reaches the queue.
        configure(null, 0, false);
        MobileCore.trackState("Home", null);
        assertEquals(0, queueSize());
    }
}
