// Stand-in for the Facebook Audience Network Ad type, not the real library.
// A marker interface for ad objects passed to AdListener callbacks.
package com.facebook.ads;

/**
 * Empty here, unlike the library's Ad, which declares methods such as destroy().
 */
public interface Ad {
}
