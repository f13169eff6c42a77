package gps.joystick.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Boolean flags (ISLOCK, ISAPPLOCK) kept in the default preferences. init must run before get or
 * setBoolean.
 */
public class SharedPreferencesUtil {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * The saved flag, or false when it was never set.
	 */
	public static boolean get(String key) {
		return prefs.getBoolean(key, false);
	}

	public static void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
