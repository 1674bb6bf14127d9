package com.adobe.marketing.mobile;

/**
 * Name and version of the Analytics extension, as the event hub registers it.
 */
class AnalyticsModuleDetails implements ModuleDetails {
    @Override
    public String getName() {
        return "Analytics";
    }

    @Override
    public String getVersion() {
        return Analytics.extensionVersion();
    }
}
