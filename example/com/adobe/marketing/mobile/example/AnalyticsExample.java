/*
 * Runs an app's use of Analytics under Robolectric: it sets the application, registers the
 * extension, sets a VID and prints the AID and VID, then points the configuration at a local
 * collection server. Two tracked hits stay queued under the batch limit until sendQueuedHits sends
 * them. A third hit is queued and then cleared. queueSize turns the asynchronous size callback
 * into a blocking read.
 */
package com.adobe.marketing.mobile.example;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.CollectionServer;
import com.adobe.marketing.mobile.MobileCore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's part, run under Robolectric: start the core, register Analytics and use it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
    @Test
    public void run() throws Exception {
        // Comes before registerExtension, since the extension reads the app's preferences through
        // MobileCore.getApplication when it is built.
        MobileCore.setApplication(RuntimeEnvironment.getApplication());
        Analytics.registerExtension();
        System.out.println("Analytics extension version: " + Analytics.extensionVersion());

        Analytics.setVisitorIdentifier("visitor-42");
        Analytics.getTrackingIdentifier(aid -> System.out.println("Tracking identifier: " + aid));
        Analytics.getVisitorIdentifier(vid -> System.out.println("Visitor identifier: " + vid));

        final CollectionServer collectionServer = new CollectionServer(0);
        final Map<String, Object> configuration = new HashMap<>();
        configuration.put("analytics.server", "localhost:" + collectionServer.getPort());
        configuration.put("analytics.rsids", "examplersid");
        configuration.put("analytics.offlineEnabled", true);
        // The queue sends by itself only when it holds more than 5 hits, so the two hits below
        // wait for sendQueuedHits.
        configuration.put("analytics.batchLimit", 5);
        MobileCore.updateConfiguration(configuration);

        MobileCore.trackState("Home Page", Collections.singletonMap("user.type", "new"));
        MobileCore.trackAction("Add To Cart", Collections.singletonMap("product", "Blue shirt"));
        System.out.println("Queue size: " + queueSize());
        Analytics.sendQueuedHits();
        final long sizeAfterSending = queueSize();
        System.out.println("Collection server got: " + String.join("\n  ", collectionServer.getHits()));
        System.out.println("Queue size after sending: " + sizeAfterSending);

        MobileCore.trackAction("Checkout", null);
        Analytics.clearQueue();
        System.out.println("Queue size after one more hit and clearing: " + queueSize());
        collectionServer.stop();
    }

    private static long queueSize() throws Exception {
        final CompletableFuture<Long> size = new CompletableFuture<>();
        Analytics.getQueueSize(size::complete);
        // Waits at most 10 seconds for the answer and throws TimeoutException when none comes.
        return size.get(10, TimeUnit.SECONDS);
    }
}
