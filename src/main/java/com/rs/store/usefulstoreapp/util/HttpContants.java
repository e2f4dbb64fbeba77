/*
 * Holds a second set of absolute endpoints on a fixed IP host, built once at class initialisation;
 * both order-list URLs point to the same path.
 */
package com.rs.store.usefulstoreapp.util;

public class HttpContants {
	public static String IP_IMG = "203.0.113.10/";
	public static String IP = "203.0.113.10";

	public static String SHOWIMG = "http://" + IP_IMG + "/";

	public static String URL_VERSIONUPDATE = "http://" +IP;
	public static String URL_ERRORUPDATE = "http://" +IP+ "/app/uploadLogApp.do";
	public static String URL_WASTEORDERLIST = "http://" +IP+ "/app/AppbrowseRecyclingorder.do";
	public static String URL_WASTEORDERDETAILLIST = "http://" +IP+ "/app/AppbrowseRecyclingorder.do";
}
