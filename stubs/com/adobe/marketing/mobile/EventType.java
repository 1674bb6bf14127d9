// Stand-in for the core SDK's EventType, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

enum EventType {
    ANALYTICS, CONFIGURATION, GENERIC_TRACK
}
