// Stand-in for the core SDK's InvalidInitException, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

/** Thrown when an extension can't be registered. */
public class InvalidInitException extends Exception {
}
