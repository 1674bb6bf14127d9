package com.adobe.marketing.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/**
 * The Analytics extension: answers the Analytics requests on the event hub. The tracking identifier (AID) and the
 * visitor identifier (VID) are kept in the app's preferences.
 */
class AnalyticsExtension extends Module {
    private final AnalyticsDispatcherAnalyticsResponseIdentity identityDispatcher;
    private final AnalyticsDispatcherAnalyticsResponseContent contentDispatcher;
    private final SharedPreferences preferences =
            MobileCore.getApplication().getSharedPreferences("AnalyticsDataStorage", Context.MODE_PRIVATE);
    private final String analyticsVersion;

    AnalyticsExtension(final EventHub eventHub, final String analyticsVersion) {
        this.analyticsVersion = analyticsVersion;
        identityDispatcher = new AnalyticsDispatcherAnalyticsResponseIdentity(eventHub, this);
        contentDispatcher = new AnalyticsDispatcherAnalyticsResponseContent(eventHub, this);
        eventHub.registerListener(EventType.ANALYTICS, EventSource.REQUEST_IDENTITY, this::handleIdentityRequest);
    }

    /** Stores a new VID when the request carries one, and answers with the AID and VID. */
    private void handleIdentityRequest(final Event event) {
        if (event.data.containsKey("vid")) {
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
