package com.adobe.marketing.mobile.example;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.MobileCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's part, run under Robolectric: start the core, register Analytics and use it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
    @Test
    public void run() throws Exception {
        MobileCore.setApplication(RuntimeEnvironment.getApplication());
        Analytics.registerExtension();
        System.out.println("Analytics extension version: " + Analytics.extensionVersion());

        Analytics.setVisitorIdentifier("visitor-42");
        Analytics.getTrackingIdentifier(aid -> System.out.println("Tracking identifier: " + aid));
        Analytics.getVisitorIdentifier(vid -> System.out.println("Visitor identifier: " + vid));
    }
}
