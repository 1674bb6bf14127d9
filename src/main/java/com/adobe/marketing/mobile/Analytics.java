package com.adobe.marketing.mobile;

/**
 * Public entry point of the Analytics extension. Forwards calls to the {@link AnalyticsCore} once the
 * extension has been registered.
 */
public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();
    private static final String OPERATING_SYSTEM = "AND";
    private static final String EXTENSION_VERSION = "1.2.9";
    private static AnalyticsCore analyticsCore;

    private Analytics(){
    }

	/**
	 * Registers the Analytics extension with the {@link MobileCore}
	 * @throws InvalidInitException when initialization of Analytics extension fails
	 */
    public static void registerExtension() throws InvalidInitException {
        // Without a core instance there is no event hub to attach to, so registration fails at
        // once and analyticsCore keeps its previous value.
        final Core core = MobileCore.getCore();

        if (core == null) {
            throw new InvalidInitException();
        }

        // Any failure while building the version string or the AnalyticsCore becomes an
        // InvalidInitException, and analyticsCore is left unassigned. A null core version, for
        // example, throws inside getVersionString.
        try {
            // Example: core "1.2.3-D" with extension "1.2.9" gives "ANDD010209010203". Core
            // "1.2.3" without a suffix gives "ANDN010209010203".
            final String analyticsVersion = getVersionString(MobileCore.extensionVersion(), EXTENSION_VERSION);
            analyticsCore =
                    new AnalyticsCore(core.eventHub, new AnalyticsModuleDetails(), analyticsVersion);
        } catch (final Exception e) {
            throw new InvalidInitException();
        }
    }

    /**
     * Provides version information of the using extension.
     * @return version of extension as string.
     */
    public static String extensionVersion() {
        return EXTENSION_VERSION;
    }

    /**
     * Invokes the callback with the unique Adobe Analytics tracking identifier assigned to this device
     * The unique Adobe Analytics tracking identifier assigned to this device. If an error occurs retrieving
     * the identifier, null is given instead.
     *
     */
    public static void getTrackingIdentifier(final AdobeCallback<String> callback) {

        // Before registration, the error reaches only callbacks that implement
        // AdobeCallbackWithError. A plain AdobeCallback is never invoked.
        if (analyticsCore == null) {
            android.util.Log.e(TAG, "Could not initialize Adobe Analytics (Is Adobe Core extension enabled?)");
            returnExtensionNotInitializedError(callback);
            return;
        }

        analyticsCore.getTrackingIdentifier(callback);
    }


    public static void getQueueSize(final AdobeCallback<Long> callback) {
        if (analyticsCore == null) {
            android.util.Log.e(TAG, "Could not initialize Adobe Analytics (Is Adobe Core extension enabled?)");
            returnExtensionNotInitializedError(callback);
            return;
        }

        analyticsCore.getQueueSize(callback);
    }

    public static void clearQueue() {
        // There is no callback here, so when the extension is not registered the request is only
        // logged and dropped.
        if (analyticsCore == null) {
            android.util.Log.e(TAG, "Could not initialize Adobe Analytics (Is Adobe Core extension enabled?)");
            return;
        }

        analyticsCore.clearQueue();
    }

    public static void sendQueuedHits() {
        if (analyticsCore == null) {
            android.util.Log.e(TAG, "Could not initialize Adobe Analytics (Is Adobe Core extension enabled?)");
            return;
        }

        analyticsCore.sendQueuedHits();
    }

    /**
     * Retrieves the friendly visitor identifier.
     * Invokes the callback with the friendly visitor identifier. If not set will return nil. If an error occurs
     * may return null.
     *
     */
    public static void getVisitorIdentifier(final AdobeCallback<String> callback) {
        if (analyticsCore == null) {
            android.util.Log.e(TAG, "Could not initialize Adobe Analytics (Is Adobe Core extension enabled?)");
            returnExtensionNotInitializedError(callback);
            return;
        }

        analyticsCore.getVisitorIdentifier(callback);
    }

    /**
     * Updates the friendly visitor identifier.
     * @param visitorID the new identifier
     */
    public static void setVisitorIdentifier(final String visitorID) {
        if (analyticsCore == null) {
            android.util.Log.e(TAG, "Could not initialize Adobe Analytics (Is Adobe Core extension enabled?)");
            return;
        }

        analyticsCore.updateVisitorIdentifier(visitorID);
    }

    private static void returnExtensionNotInitializedError(final AdobeCallback<?> callback) {
        if (callback == null) {
            return;
        }

        // A plain AdobeCallback has no failure path, so it gets no call at all.
        AdobeCallbackWithError<?> adobeCallbackWithError = callback instanceof AdobeCallbackWithError ? (AdobeCallbackWithError<?>) callback : null;

        if (adobeCallbackWithError != null) {
            adobeCallbackWithError.fail(AdobeError.EXTENSION_NOT_INITIALIZED);
        }
    }

    /**
     * Retrieve Analytics extension versioning details from version string of core and analytics.
     *
     * @return a {@code String} representing the analytics extension versioning details.
     */
	static String getVersionString(final String mobileCoreVersion, final String analyticsVersion) {
		// find if mobile core version carries a wrapper type suffix, e.g. 1.2.3-D
		String coreVersion = mobileCoreVersion;
        String wrapperType = "N";
		// The wrapper suffix is taken only when there is exactly one hyphen. Otherwise the whole
		// string is formatted and the wrapper stays "N".
		final String[] mobileCoreVersionInfo = coreVersion.split("-");

		if (mobileCoreVersionInfo.length == 2) {
			coreVersion = mobileCoreVersionInfo[0];
			wrapperType = mobileCoreVersionInfo[1];
		} // else no wrapper type so default to native i.e. (N)

		final String mobileCoreFormattedVersion = getFormattedVersion(coreVersion);
		final String analyticsFormattedVersion = getFormattedVersion(analyticsVersion);

		// build the extensionVersion string
		return OPERATING_SYSTEM + wrapperType + analyticsFormattedVersion + mobileCoreFormattedVersion;
	}

    /**
     * Helper method to get numerical version String from version String in X.Y.Z format. Formatted version includes any
     * leading zeros to version numbers. For e.g. 1.5.6 -> 010506 and 10.5.12 -> 100512.
     *
     * @param versionString A {@code String} representing the analytics extension or mobile core versions
     * @return formatted version string
     */
    static String getFormattedVersion(final String versionString) {
        // Assume format is X.Y.Z or default to 000000
        String formattedVersionString = "000000";
        // split takes a regex, so the dot must be escaped. An unescaped "." would match every
        // character.
        final String[] versionInfo = versionString.split("\\.");

        // Any string that does not have exactly three dot-separated parts yields "000000".
        // Single-digit parts are padded to two digits, but longer parts are kept whole, so 1.100.2
        // gives "0110002".
        if (versionInfo.length == 3) {
            String major =
                    (versionInfo[0].length() == 1)
                            ? "0" + versionInfo[0]
                            : versionInfo[0];
            String minor =
                    (versionInfo[1].length() == 1)
                            ? "0" + versionInfo[1]
                            : versionInfo[1];
            String build =
                    (versionInfo[2].length() == 1)
                            ? "0" + versionInfo[2]
                            : versionInfo[2];
            formattedVersionString = major + minor + build;
        }

        return formattedVersionString;
    }

    /** Resets the {@link AnalyticsCore}*/
    static void resetAnalyticsCore() {
        // After this, every public call takes the not-initialized path until registerExtension
        // succeeds again.
        analyticsCore = null;
    }

}
