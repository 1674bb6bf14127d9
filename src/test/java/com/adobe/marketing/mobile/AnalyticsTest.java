/*
 * Checks the public Analytics calls: registration fails without a core, calls made before
 * registration reach only error callbacks, the AID stays the same, a set VID is returned, and
 * version strings are built as expected.
 */
package com.adobe.marketing.mobile;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The assertions read this list right after the calls, without waiting, so these tests need
     * each callback to have run by then.
     */
    private final List<Object> results = new ArrayList<>();

    private void register() throws InvalidInitException {
        MobileCore.setApplication(RuntimeEnvironment.getApplication());
        Analytics.registerExtension();
    }

    @Test
    public void registerExtensionNeedsTheCore() throws Exception {
        MobileCore.core = null;
        Analytics.resetAnalyticsCore();
        // With the core cleared and the Analytics core reset, registration throws, and the plain
        // callback below gets nothing.
        assertThrows(InvalidInitException.class, Analytics::registerExtension);
        Analytics.getTrackingIdentifier(results::add);
        assertTrue(results.isEmpty());
        register();
        Analytics.getTrackingIdentifier(results::add);
        assertEquals(1, results.size());
        assertEquals("1.2.9", Analytics.extensionVersion());
    }

    @Test
    public void trackingIdentifierStaysTheSame() throws Exception {
        register();
        Analytics.getTrackingIdentifier(results::add);
        Analytics.getTrackingIdentifier(results::add);
        assertNotNull(results.get(0));
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void visitorIdentifierIsKept() throws Exception {
        register();
        Analytics.getVisitorIdentifier(results::add);
        Analytics.setVisitorIdentifier("visitor-1");
        Analytics.getVisitorIdentifier(results::add);
        assertEquals(java.util.Arrays.asList(null, "visitor-1"), results);
    }

    @Test
    public void callsBeforeRegistrationFailOnlyThroughErrorCallbacks() {
        Analytics.resetAnalyticsCore();
        Analytics.getVisitorIdentifier(results::add);
        // Only this call has an error callback, so the single expected result is its
        // EXTENSION_NOT_INITIALIZED. Every other call adds nothing.
        Analytics.getQueueSize(new AdobeCallbackWithError<Long>() {
            public void call(final Long value) {
                results.add(value);
            }

            public void fail(final AdobeError error) {
                results.add(error);
            }
        });
        Analytics.clearQueue();
        Analytics.sendQueuedHits();
        Analytics.setVisitorIdentifier("visitor-1");
        assertEquals(java.util.Collections.singletonList(AdobeError.EXTENSION_NOT_INITIALIZED), results);
    }

    @Test
    public void versionStrings() {
        // A version ending in -D gives ANDD instead of ANDN, followed by the formatted versions of
        // "1.2.9" and then "1.2.3".
        assertEquals("ANDD010209010203", Analytics.getVersionString("1.2.3-D", "1.2.9"));
        assertEquals("ANDN010209010203", Analytics.getVersionString("1.2.3", "1.2.9"));
        // Each of the three parts is padded to two digits, and a two-part version gives "000000".
        assertEquals("100512", Analytics.getFormattedVersion("10.5.12"));
        assertEquals("000000", Analytics.getFormattedVersion("1.2"));
    }
}
