package com.adobe.marketing.mobile;

import java.util.HashMap;

/**
 * Dispatcher class for Analytics Response Content Dispatches response content events that responds to Analytics hits.
 */
class AnalyticsDispatcherAnalyticsResponseContent extends ModuleEventDispatcher<AnalyticsExtension> {
    private static final String LOG_TAG = AnalyticsDispatcherAnalyticsResponseContent.class.getSimpleName();

    /**
     * Constructor.
     *
     * <p>Calls super which is a {@link ModuleEventDispatcher} constructor.
     *
     * @param eventHub the {@link EventHub} instance used by this {@link ModuleEventDispatcher}
     * @param module the {@link AnalyticsExtension} associated with this {@link ModuleEventDispatcher}
     */
    AnalyticsDispatcherAnalyticsResponseContent(final EventHub eventHub, final AnalyticsExtension module) {
        super(eventHub, module);
    }

    /**
     * Dispatches an event holding a raw Analytics server response.
     *
     * @param analyticsServerResponse {@link String} representing raw server response
     * @param headers {@link HashMap<String, String>} a map containing keys and values for the http headers returned in server response
     * @param requestEventId {@link String} containing eventUniqueIdentifier for which the server response is for
     * @param hitHost {@link String} containing the host which server response is for
     * @param hitUrl {@link String} containing the url which server response is for
     */
    void dispatchAnalyticsHitResponse(final String analyticsServerResponse, final HashMap<String, String> headers, final String requestEventId, final String hitHost, final String hitUrl) {
        // The server response and headers are stored as given. The request id is added only when
        // it is non-null.
        final EventData eventData = new EventData();
        eventData.putString("analyticsserverresponse", analyticsServerResponse);
        eventData.putStringMap("headers", headers);
        eventData.putString("hitHost", hitHost);
        eventData.putString("hitUrl", hitUrl);
        if(requestEventId != null) {
            eventData.putString("requestEventIdentifier", requestEventId);
        }

        // This event carries no pair ID. Listeners match it to its hit through
        // requestEventIdentifier in the data.
        super.dispatch(new Event.Builder("AnalyticsResponse",
                EventType.ANALYTICS,
                EventSource.RESPONSE_CONTENT).setData(eventData).build());

        Log.trace(LOG_TAG, "dispatchAnalyticsHitResponse - Dispatching Analytics hit response event with eventdata: %s", eventData);
    }

    /**
     * Dispatches an event holding the hits database queue size.
     *
     * @param count {@code @NonNull long} containing the current hits queue size
     * @param requestEventId {@code @Nullable} {@link String} pair id of the request this response is for
     */
    void dispatchQueueSize(final long count, final String requestEventId) {
        final EventData eventData = new EventData();
        eventData.putLong("queuesize", count);
        // Unlike the hit response, this event is paired with the request through its ID.
        // requestEventId is passed on as given, even when it is null.
        super.dispatch(new Event.Builder("QueueSizeValue",
                EventType.ANALYTICS,
                EventSource.RESPONSE_CONTENT).setPairID(requestEventId).setData(eventData).build());

        Log.trace(LOG_TAG, "dispatchQueueSize - Dispatching Analytics hit queue size response event with eventdata: %s", eventData);
    }
}
