/*
 * Starts or stops LockscreenService through the application context. getInstance builds a new
 * wrapper on every call, so instances share no state and none is cached.
 */
package gps.joystick.fidgetspinner.threedlockscreen;

import android.content.Context;
import android.content.Intent;

import gps.joystick.service.LockscreenService;

/**
 * Starts and stops LockscreenService, which listens for the screen going off.
 */
public class Lockscreen {

	private Context mContext;

	private Lockscreen(Context context) {
		// The application context outlives any activity passed in, so the wrapper never holds on
		// to an activity.
		mContext = context.getApplicationContext();
	}

	public static Lockscreen getInstance(Context context) {
		return new Lockscreen(context);
	}

	public void startLockscreenService() {
		mContext.startService(new Intent(mContext, LockscreenService.class));
	}

	public void stopLockscreenService() {
		mContext.stopService(new Intent(mContext, LockscreenService.class));
	}
}
