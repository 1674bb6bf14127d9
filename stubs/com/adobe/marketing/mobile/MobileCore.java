// Stand-in for the core SDK's MobileCore, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

import android.app.Application;
import java.util.Map;

/** Starts the core with its event hub, holds the configuration and dispatches track events. */
public final class MobileCore {
    private static Application application;
    static Core core;

    private MobileCore() {
    }

    public static void setApplication(final Application app) {
        application = app;
        core = new Core();
    }

    static Application getApplication() {
        return application;
    }

    static Core getCore() {
        return core;
    }

    /** @return the version of this stand-in core, as X.Y.Z */
    public static String extensionVersion() {
        return "1.0.0";
    }

    /** Merges the keys into the configuration and dispatches all of it. */
    public static void updateConfiguration(final Map<String, Object> configuration) {
        core.configuration.putAll(configuration);
        dispatch("Configuration Response", EventType.CONFIGURATION, EventSource.RESPONSE_CONTENT,
                (EventData) core.configuration.clone());
    }

    public static void trackAction(final String action, final Map<String, String> contextData) {
        dispatch("Analytics Track", EventType.GENERIC_TRACK, EventSource.REQUEST_CONTENT,
                new EventData().putString("action", action).putStringMap("contextdata", contextData));
    }

    public static void trackState(final String state, final Map<String, String> contextData) {
        dispatch("Analytics Track", EventType.GENERIC_TRACK, EventSource.REQUEST_CONTENT,
                new EventData().putString("state", state).putStringMap("contextdata", contextData));
    }

    private static void dispatch(final String name, final EventType type, final EventSource source, final EventData data) {
        core.eventHub.dispatch(new Event.Builder(name, type, source).setData(data).build());
    }
}
