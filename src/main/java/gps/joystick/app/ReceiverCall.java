/*
 * Starts MyAppLockService on any broadcast it receives, but only while the "startmylock"
 * preference is true; a missing preference counts as false.
 */
package gps.joystick.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

public class ReceiverCall extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean start = PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean(
						"startmylock", false);
		if (start)
			context.startService(new Intent(context, MyAppLockService.class));
		Log.d("main", "Receiver received restart service");
	}

}
