package com.garrovo.utils.filesplitterpro.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class SettingsUtils
{
	private static final String PREFERENCES = "settings";
	private static final String SHOW_INFO = "show_info";
	private static final String URI_PREFIX = "uri_";

	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
	}

	/**
	 * True until the info dialog's OK button clears it.
	 */
	public static boolean getShowInfo(Context context)
	{
		return getPreferences(context).getBoolean(SHOW_INFO,true);
	}

	public static void setShowInfo(Context context,boolean show)
	{
		getPreferences(context).edit().putBoolean(SHOW_INFO,show).apply();
	}

	/**
	 * Stores the document tree URI granted for a storage, under that storage's name.
	 */
	public static void setUri(Context context,String storage,String uri)
	{
		getPreferences(context).edit().putString(URI_PREFIX+storage,uri).apply();
	}

	/**
	 * The tree URI stored for a storage, or null when none was granted.
	 */
	public static String getURI(Context context,String storage)
	{
		return getPreferences(context).getString(URI_PREFIX+storage,null);
	}
}
