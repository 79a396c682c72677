package com.velvora.watchanime.utils;

/**
 * Names in the server's JSON files, and the server's address.
 */
public class ServerConstants {

	/**
	 * The server's address, a setting: the system property "watchanime.server" overrides it.
	 * Every file name is resolved against it.
	 */
	public static String SERVER_URL = System.getProperty("watchanime.server", "http://localhost:8000/");
	public static final String MASTER_JSON_FILE = "master.json";

	public static final String JSON_APP_VERSION = "app_version";
	public static final String JSON_BROADCAST = "broadcast";
	public static final String JSON_MAIN_LIST = "main_list";
	public static final String JSON_FILE = "file";
	public static final String JSON_ANIME_LIST_DEFLATE = "anime_list";
	public static final String JSON_SLIDER_HOME = "slider_home";
	public static final String JSON_LATEST_UPDATE = "latest_update";
	public static final String JSON_MOST_VIEWED = "most_viewed";
}
