package com.adobe.marketing.mobile;

/**
 * A bean class that represents a single record of a Analytic hit.
 * This will be saved/retrieved to/from the Analytics database.
 */
class AnalyticsHit extends AbstractHit {
    private static final String LOG_TAG = AnalyticsHit.class.getSimpleName();
    /**
     * Each field maps to one AnalyticsHitSchema column. Booleans are read back as integer 1 or 0.
     */
    String url;
    String server;
    boolean isWaiting;
    boolean isBackdatePlaceHolder;
    boolean offlineTrackingEnabled;
    boolean aamForwardingEnabled;
    String uniqueEventIdentifier;
}
