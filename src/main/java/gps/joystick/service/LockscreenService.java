package gps.joystick.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import gps.joystick.receiver.MyBroadcastReceiver;

/**
 * Keeps MyBroadcastReceiver registered for screen-off while it runs: Android delivers that
 * broadcast only to receivers registered in code.
 */
public class LockscreenService extends Service {

	private MyBroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new MyBroadcastReceiver();
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
