/*
 * Static app-wide configuration: two social page links, ad identifiers, the analytics ID read by
 * Analytics, and a full_ver flag.
 */
package com.vallarel.clockpro;

public class BaseData {
	public static String url_tw = "https://tw.example/sample_account";
	public static String url_fb = "https://fb.example/pages/sample-page";
	public static String url_app = "";
	public static String admob_id = "";
	public static String adwhirl_id = "";
	public static String analitics_id = "UA-XXXXXXXX-X";
	public static boolean full_ver = true;
}
