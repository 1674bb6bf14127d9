// Stand-in for the core SDK's Core, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

/** The started core: its event hub and its configuration. */
class Core {
    final EventHub eventHub = new EventHub();
    final EventData configuration = new EventData();
}
