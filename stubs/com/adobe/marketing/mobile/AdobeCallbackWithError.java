// Stand-in for the core SDK's AdobeCallbackWithError, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

public interface AdobeCallbackWithError<T> extends AdobeCallback<T> {
    void fail(AdobeError error);
}
