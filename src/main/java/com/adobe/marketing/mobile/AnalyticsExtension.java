/*
 * Answers the Analytics requests on the event hub and builds hits from generic track requests. The
 * latest configuration response is kept in a volatile field that track reads. Identity requests
 * store the VID in the app's preferences and are answered with both identifiers. Content requests
 * are passed to the hits database, which does its work on its own thread. The AID is made once, on
 * first need, and kept in the same preferences.
 */
package com.adobe.marketing.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The Analytics extension: answers the Analytics requests on the event hub. The tracking identifier (AID) and the
 * visitor identifier (VID) are kept in the app's preferences; tracked states and actions are queued as hits.
 */
class AnalyticsExtension extends Module {
    private static final String LOG_TAG = AnalyticsExtension.class.getSimpleName();
    private final AnalyticsDispatcherAnalyticsResponseIdentity identityDispatcher;
    /**
     * Read at construction, so MobileCore.setApplication must run before the extension is built.
     */
    private final SharedPreferences preferences =
            MobileCore.getApplication().getSharedPreferences("AnalyticsDataStorage", Context.MODE_PRIVATE);
    private final String analyticsVersion;
    private final AnalyticsHitsDatabase hitsDatabase;
    private final Random random = new Random();
    private volatile EventData configuration = new EventData();

    AnalyticsExtension(final EventHub eventHub, final String analyticsVersion) {
        this.analyticsVersion = analyticsVersion;
        identityDispatcher = new AnalyticsDispatcherAnalyticsResponseIdentity(eventHub, this);
        hitsDatabase = new AnalyticsHitsDatabase(new AnalyticsDispatcherAnalyticsResponseContent(eventHub, this));
        eventHub.registerListener(EventType.ANALYTICS, EventSource.REQUEST_IDENTITY, this::handleIdentityRequest);
        eventHub.registerListener(EventType.ANALYTICS, EventSource.REQUEST_CONTENT, this::handleContentRequest);
        // Each configuration response replaces the whole configuration held here. Until the first
        // one arrives the configuration is empty, so every tracked hit is dropped.
        eventHub.registerListener(EventType.CONFIGURATION, EventSource.RESPONSE_CONTENT, event -> configuration = event.data);
        eventHub.registerListener(EventType.GENERIC_TRACK, EventSource.REQUEST_CONTENT, this::track);
    }

    private void handleContentRequest(final Event event) {
        // Only the first flag that is set is acted on, in the order clear, force kick, queue size.
        // A getqueuesize request that also carries another flag gets no answer.
        if (event.data.optBoolean("clearhitsqueue", false)) {
            hitsDatabase.clear();
        } else if (event.data.optBoolean("forcekick", false)) {
            hitsDatabase.forceKick();
        } else if (event.data.optBoolean("getqueuesize", false)) {
            hitsDatabase.dispatchQueueSize(event.uniqueIdentifier);
        }
    }

    /** Queues a hit for a tracked state or action, when a server and report suites are configured. */
    private void track(final Event event) {
        // Read once, so every field of this hit comes from the same configuration even if a new
        // one arrives meanwhile.
        final EventData config = configuration;
        final String server = config.optString("analytics.server", null);
        final String rsids = config.optString("analytics.rsids", null);

        if (StringUtils.isNullOrEmpty(server) || StringUtils.isNullOrEmpty(rsids)) {
            Log.debug(LOG_TAG, "track - Analytics server or rsids not configured, the hit is dropped");
            return;
        }

        final AnalyticsHit hit = new AnalyticsHit();
        hit.aamForwardingEnabled = config.optBoolean("analytics.aamForwardingEnabled", false);
        // The path takes 10 with AAM forwarding on and 0 otherwise, then "s" and a random number
        // from 0 to Integer.MAX_VALUE - 1. The ts value is in seconds, so an event timestamp of
        // 1500 ms gives ts=1.
        final StringBuilder url = new StringBuilder("http://" + server + "/b/ss/" + rsids + "/")
                .append(hit.aamForwardingEnabled ? 10 : 0).append('/').append(analyticsVersion)
                .append("/s").append(random.nextInt(Integer.MAX_VALUE))
                .append("?ndh=1&ts=").append(event.timestamp / 1000).append("&aid=").append(encode(getTrackingIdentifier()));
        final String vid = preferences.getString("vid", null);

        if (vid != null) {
            url.append("&vid=").append(encode(vid));
        }

        final String state = event.data.optString("state", null);
        // A state becomes pageName. Otherwise the hit is a link hit: trackAction("Buy") adds
        // "&pe=lnk_o&pev2=Buy", and a missing action adds an empty pev2.
        url.append(state != null ? "&pageName=" + encode(state) : "&pe=lnk_o&pev2=" + encode(event.data.optString("action", null)));
        final Map<String, String> contextData = event.data.optStringMap("contextdata", null);

        if (contextData != null && !contextData.isEmpty()) {
            // Context data sits between "&c." and "&.c", so {"user.type": "new & old"} gives
            // "&c.&user.type=new+%26+old&.c".
            url.append("&c.");

            for (final Map.Entry<String, String> entry : contextData.entrySet()) {
                url.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }

            url.append("&.c");
        }

        hit.url = url.toString();
        hit.timestamp = event.timestamp;
        hit.server = server;
        // Kept on the hit, so whether a failed send keeps it queued follows the configuration at
        // track time, not at send time.
        hit.offlineTrackingEnabled = config.optBoolean("analytics.offlineEnabled", false);
        hit.uniqueEventIdentifier = event.uniqueIdentifier;
        // With no batch limit configured the limit is 0, so the queue already holds more than the
        // limit after this insert and the hit is sent at once.
        hitsDatabase.queue(hit, config.optInteger("analytics.batchLimit", 0));
    }

    private static String encode(final String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** Stores a new VID when the request carries one, and answers with the AID and VID. */
    private void handleIdentityRequest(final Event event) {
        if (event.data.containsKey("vid")) {
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // read just below already sees the new VID.
            preferences.edit().putString("vid", event.data.optString("vid", null)).apply();
        }

        identityDispatcher.dispatch(getTrackingIdentifier(), preferences.getString("vid", null), event.uniqueIdentifier);
    }

    /** @return the AID, made at random the first time it is needed */
    private synchronized String getTrackingIdentifier() {
        if (!preferences.contains("aid")) {
            preferences.edit().putString("aid", UUID.randomUUID().toString()).apply();
        }

        return preferences.getString("aid", null);
    }
}
