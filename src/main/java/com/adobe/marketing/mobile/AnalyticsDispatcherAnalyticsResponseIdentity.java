package com.adobe.marketing.mobile;

/**
 * Dispatches tracking identifier events to respond to a request for Analytics tracking identifier (AID) and Visitor ID (VID)
 */
class AnalyticsDispatcherAnalyticsResponseIdentity extends ModuleEventDispatcher<AnalyticsExtension> {
    private static final String LOG_TAG = AnalyticsDispatcherAnalyticsResponseIdentity.class.getSimpleName();

    /**
     * Constructor.
     *
     * <p>Calls super which is a {@link ModuleEventDispatcher} constructor.
     *
     * @param eventHub the {@link EventHub} instance used by this {@link ModuleEventDispatcher}
     * @param module the {@link AnalyticsExtension} associated with this {@link ModuleEventDispatcher}
     */
    AnalyticsDispatcherAnalyticsResponseIdentity(final EventHub eventHub, final AnalyticsExtension module) {
        super(eventHub, module);
    }

    /**
     * Dispatches an Analytics Response Identity event comprising of the
     * tracking identifier given an input response pair ID
     *
     * @param aid {@link String} represents current Adobe tracking identifier
     * @param vid {@link String} represents current Analytics visitor id
     * @param pairId {@link String} id used to pair events for request response
     */
    void dispatch(final String aid, final String vid, final String pairId) {
        // The same data object backs both events dispatched below.
        final EventData eventData = new EventData();
        eventData.putString("aid", aid);
        eventData.putString("vid", vid);

        // With a non-empty pairId, two events go out: a paired one answering the request, and an
        // unpaired one. Without a pairId, only the unpaired event is sent.
        if (!StringUtils.isNullOrEmpty(pairId)) {
            // if not null dispatch paired event
            super.dispatch(new Event.Builder("TrackingIdentifierValue",
                    EventType.ANALYTICS,
                    EventSource.RESPONSE_IDENTITY).setPairID(pairId).setData(eventData).build());

            Log.trace(LOG_TAG,
                    "dispatchAnalyticsHitResponseIdentity - Dispatching Analytics paired response identity event with eventdata: %s.",
                    eventData);
        }

        // dispatch unpaired event
        super.dispatch(new Event.Builder("TrackingIdentifierValue",
                EventType.ANALYTICS,
                EventSource.RESPONSE_IDENTITY).setData(eventData).build());

        Log.trace(LOG_TAG,
                "dispatchAnalyticsHitResponseIdentity - Dispatching Analytics unpaired response identity event with eventdata: %s.",
                eventData);
    }
}
