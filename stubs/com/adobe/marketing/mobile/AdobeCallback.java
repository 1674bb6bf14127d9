// Stand-in for the core SDK's AdobeCallback, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
