// Stand-in for the core SDK's event hub, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Hands each dispatched event at once to the listeners of its type and source, and to the one-time listener of its pair ID. */
class EventHub {
    private static final String LOG_TAG = EventHub.class.getSimpleName();
    private final Map<String, List<Consumer<Event>>> listeners = new HashMap<>();
    private final Map<String, Consumer<Event>> oneTimeListeners = new HashMap<>();

    void registerModule(final Module module, final ModuleDetails moduleDetails) {
        Log.debug(LOG_TAG, "Registered module %s %s", moduleDetails.getName(), moduleDetails.getVersion());
    }

    synchronized void registerListener(final EventType type, final EventSource source, final Consumer<Event> listener) {
        listeners.computeIfAbsent(type + "/" + source, key -> new ArrayList<>()).add(listener);
    }

    synchronized void registerOneTimeListener(final String pairID, final Consumer<Event> listener) {
        oneTimeListeners.put(pairID, listener);
    }

    void dispatch(final Event event) {
        final List<Consumer<Event>> matched;
        final Consumer<Event> oneTime;

        synchronized (this) {
            matched = new ArrayList<>(listeners.getOrDefault(event.type + "/" + event.source, new ArrayList<>()));
            oneTime = event.pairID == null ? null : oneTimeListeners.remove(event.pairID);
        }

        for (final Consumer<Event> listener : matched) {
            listener.accept(event);
        }

        if (oneTime != null) {
            oneTime.accept(event);
        }
    }
}
