// Stand-in for the core SDK's AdobeError, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

public enum AdobeError {
    EXTENSION_NOT_INITIALIZED
}
