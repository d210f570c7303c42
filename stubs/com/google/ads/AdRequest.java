/* Stand-in for the old ads SDK (an ad service, not to be had here): a request that asks for nothing. */
package com.google.ads;

public class AdRequest {
}
