// Stand-in for the core SDK's ModuleDetails, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

interface ModuleDetails {
    String getName();

    String getVersion();
}
