// Stand-in for the core SDK's EventSource, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

enum EventSource {
    REQUEST_CONTENT, REQUEST_IDENTITY, RESPONSE_CONTENT, RESPONSE_IDENTITY
}
