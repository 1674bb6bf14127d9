// Stand-in for the core SDK's Module, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

/** Base of the extensions that the event hub registers. */
abstract class Module {
}
