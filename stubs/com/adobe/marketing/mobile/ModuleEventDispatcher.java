// Stand-in for the core SDK's ModuleEventDispatcher, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

/** Dispatches a module's events onto the hub. */
class ModuleEventDispatcher<T extends Module> {
    private final EventHub eventHub;

    ModuleEventDispatcher(final EventHub eventHub, final T module) {
        this.eventHub = eventHub;
    }

    void dispatch(final Event event) {
        eventHub.dispatch(event);
    }
}
