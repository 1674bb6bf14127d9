// Stand-in for the core SDK's Event, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

import java.util.UUID;

/** An event on the hub; each one gets a unique identifier and a timestamp (ms) when it is built. */
class Event {
    final String name;
    final EventType type;
    final EventSource source;
    final String uniqueIdentifier = UUID.randomUUID().toString();
    final long timestamp = System.currentTimeMillis();
    EventData data = new EventData();
    String pairID;

    private Event(final String name, final EventType type, final EventSource source) {
        this.name = name;
        this.type = type;
        this.source = source;
    }

    static class Builder {
        private final Event event;

        Builder(final String name, final EventType type, final EventSource source) {
            event = new Event(name, type, source);
        }

        Builder setData(final EventData data) {
            event.data = data;
            return this;
        }

        Builder setPairID(final String pairID) {
            event.pairID = pairID;
            return this;
        }

        Event build() {
            return event;
        }
    }
}
