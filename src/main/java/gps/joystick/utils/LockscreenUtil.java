/*
 * Reports whether the system keyguard is locked, using KeyguardManager looked up from the
 * application context.
 */
package gps.joystick.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class LockscreenUtil {

	private Context mContext;

	private LockscreenUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Each call builds a new instance; none is cached.
	 */
	public static LockscreenUtil getInstance(Context context) {
		return new LockscreenUtil(context);
	}

	/**
	 * Whether the system keyguard is showing.
	 */
	public boolean isStandardKeyguardState() {
		KeyguardManager keyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.isKeyguardLocked();
	}
}
