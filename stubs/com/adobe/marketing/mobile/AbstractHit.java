// Stand-in for the core SDK's AbstractHit, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

/** A record of a hits database. */
abstract class AbstractHit {
    String identifier;
    long timestamp;
}
