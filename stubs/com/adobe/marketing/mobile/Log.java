// Stand-in for the core SDK's Log, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

/** Formats each message and writes it to android.util.Log. */
class Log {
    static void trace(final String tag, final String format, final Object... params) {
        android.util.Log.v(tag, String.format(format, params));
    }

    static void debug(final String tag, final String format, final Object... params) {
        android.util.Log.d(tag, String.format(format, params));
    }

    static void warning(final String tag, final String format, final Object... params) {
        android.util.Log.w(tag, String.format(format, params));
    }

    static void error(final String tag, final String format, final Object... params) {
        android.util.Log.e(tag, String.format(format, params));
    }
}
