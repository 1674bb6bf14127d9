// Stand-in for the core SDK's StringUtils, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

class StringUtils {
    static boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }
}
