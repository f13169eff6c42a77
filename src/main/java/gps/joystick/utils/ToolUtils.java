package gps.joystick.utils;

import android.content.Context;
import android.graphics.Typeface;

public class ToolUtils {

	/**
	 * The typeface of the font file at the given path in the app's assets.
	 */
	public static Typeface getLockerTypeface(Context context, String assetPath) {
		return Typeface.createFromAsset(context.getAssets(), assetPath);
	}
}
