/*
 * Turns each public Analytics call into an ANALYTICS request event. Identity calls use
 * REQUEST_IDENTITY; queue calls use REQUEST_CONTENT with the one boolean flag the extension
 * checks. Calls that return a value register a one-time listener under the event's unique
 * identifier and read one field of the response data.
 */
package com.adobe.marketing.mobile;

import java.util.function.Consumer;

/**
 * Registers the {@link AnalyticsExtension} with the event hub, and turns each public {@link Analytics} call into
 * an Analytics request event. A response is paired with its request through the request's unique identifier.
 */
class AnalyticsCore {
    private final EventHub eventHub;

    AnalyticsCore(final EventHub eventHub, final AnalyticsModuleDetails moduleDetails, final String analyticsVersion) {
        this.eventHub = eventHub;
        eventHub.registerModule(new AnalyticsExtension(eventHub, analyticsVersion), moduleDetails);
    }

    void getTrackingIdentifier(final AdobeCallback<String> callback) {
        // Sends the same empty request as getVisitorIdentifier. The answer holds both identifiers,
        // but only "aid" is read here, giving null when it is absent.
        dispatch(EventSource.REQUEST_IDENTITY, new EventData(), response -> callback.call(response.data.optString("aid", null)));
    }

    void getVisitorIdentifier(final AdobeCallback<String> callback) {
        dispatch(EventSource.REQUEST_IDENTITY, new EventData(), response -> callback.call(response.data.optString("vid", null)));
    }

    void updateVisitorIdentifier(final String visitorID) {
        dispatch(EventSource.REQUEST_IDENTITY, new EventData().putString("vid", visitorID), null);
    }

    void getQueueSize(final AdobeCallback<Long> callback) {
        // A response without "queuesize" gives 0.
        dispatch(EventSource.REQUEST_CONTENT, new EventData().putBoolean("getqueuesize", true),
                response -> callback.call(response.data.optLong("queuesize", 0)));
    }

    void clearQueue() {
        dispatch(EventSource.REQUEST_CONTENT, new EventData().putBoolean("clearhitsqueue", true), null);
    }

    void sendQueuedHits() {
        dispatch(EventSource.REQUEST_CONTENT, new EventData().putBoolean("forcekick", true), null);
    }

    private void dispatch(final EventSource source, final EventData data, final Consumer<Event> onResponse) {
        final Event event = new Event.Builder("AnalyticsRequest", EventType.ANALYTICS, source).setData(data).build();

        if (onResponse != null) {
            // Registered before dispatch, so the listener is already waiting when the response to
            // this event arrives.
            eventHub.registerOneTimeListener(event.uniqueIdentifier, onResponse);
        }

        eventHub.dispatch(event);
    }
}
