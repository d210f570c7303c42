/* Stand-in for the old ads SDK (an ad service, not to be had here): the banner size that AdView is given. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
