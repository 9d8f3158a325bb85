package com.garrovo.utils.filesplitterpro;

public class Utils
{
	public static boolean DEBUG = false;
	public static final String TAG = "FSPL_";

	/**
	 * Sizes are in decimal megabytes: 50,000,000 and 100,000,000 bytes, both within int range.
	 */
	public static final int MAX_SIZE = 50 * 1000 * 1000; // bytes
	public static final int MAX_FILE_SIZE = 100 * 1000 * 1000; // bytes

	public static final int LOW_MEMORY_THRESHOLD = 20;
	public static final int MEMORY_THRESHOLD = 15;

	public static final int NONE = -1;
	public static final int FRAGMENT_SPLIT = R.id.navigation_split;
	public static final int FRAGMENT_MERGE = R.id.navigation_merge;
	public static final int FRAGMENT_VIEW = R.id.navigation_view;

	/**
	 * Holds a navigation item id or NONE. MainActivity reselects it in onCreate.
	 */
	public static int CURRENT_FRAGMENT = -1;
}
