package gps.joystick.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class LockscreenUtil {

	private static LockscreenUtil instance;
	private Context mContext;

	private LockscreenUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized LockscreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LockscreenUtil(context);
		}
		return instance;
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
