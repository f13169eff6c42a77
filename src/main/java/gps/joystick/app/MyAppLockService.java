/*
 * Runs a background poll that brings up AppLockActivity whenever a package on the locked list is
 * in the foreground. onCreate loads the list from AppDBHelper and schedules a TimerTask every 200
 * ms. Each tick asks Utils.getProcess for the current app and checks it against the launchers that
 * answer the HOME intent, then either reloads the list on the home screen or scans the list for a
 * match. The static flag and the instance field check, both set off the home screen, decide when
 * the list is read again.
 */
package gps.joystick.app;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import gps.joystick.utils.AppDBHelper;
import gps.joystick.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyAppLockService extends Service {

	private String tag = "main";
	Timer timer;
	TimerTask timerTask;
	public static Thread th;
	ActivityManager manager;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	public boolean run = true;
	/**
	 * Package names from AppDBHelper.getApsHasStateTrue, replaced on each reload and read from the
	 * timer thread.
	 */
	public static ArrayList<String> locked_list;
	/**
	 * Set once a locked package is matched; the next tick on the home screen reloads the list and
	 * clears it.
	 */
	private static boolean flag;
	public static boolean RESET_PASSWORD_BY_PATTERN;
	/**
	 * Set on every tick off the home screen, so refreshListForLauncher reads the database only
	 * once per return to the launcher.
	 */
	boolean check = false;
	public static boolean isLauncher = false;
	public static String pack;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		manager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		edit = prefs.edit();

		refreshList();

		// Runs on the Timer's own thread; every exception is caught and printed so one failed tick
		// does not stop the polling.
		timerTask = new TimerTask() {
			public void run() {
				try {
					String currentApp = "";
					try {
						// A failure leaves currentApp empty, which no launcher package equals, so
						// the tick counts as off the home screen.
						currentApp = Utils.getProcess(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}

					boolean onHomeScreen = isHomeScreen(currentApp);
					// Back on the launcher after a locked app: reload the locked list
					if (flag && onHomeScreen) {
						AppDBHelper db = new AppDBHelper(
								getApplicationContext());
						Log.d("ref", "true");
						MyAppLockService.locked_list.clear();
						MyAppLockService.locked_list = db
								.getApsHasStateTrue();
						flag = false;
					}
					Log.d(tag, "P " + currentApp);
					if (onHomeScreen) {
						refreshListForLauncher();
					} else {
						check = true;
						AppDBHelper db = new AppDBHelper(
								getApplicationContext());
						// Matching is a substring test, so the entry "com.a" also matches the
						// current name "com.ab"; each matching entry starts its own
						// AppLockActivity.
						for (String st : locked_list) {
							if (currentApp.contains(st)) {
								pack = st;
								Log.d(tag, "matched package");
								// The activity starts only while patternLock is false or absent,
								// but flag is set either way.
								if (!prefs.getBoolean("patternLock", false)) {
									Intent it = new Intent(
											getApplicationContext(),
											AppLockActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									it.putExtra("packName", st);
									getApplicationContext()
											.startActivity(it);
								}
								flag = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		timer = new Timer();
		// First tick after 200 ms, then one every 200 ms until onDestroy cancels the timer.
		timer.schedule(timerTask, 200, 200);
		super.onCreate();
	}

	/** Whether the app is a home screen, one that answers the HOME intent. */
	private boolean isHomeScreen(String app) {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo info : getPackageManager().queryIntentActivities(home, 0)) {
			if (info.activityInfo.packageName.equals(app)) {
				return true;
			}
		}
		return false;
	}

	private void refreshListForLauncher() {
		// reference of database
		if (check) {
			AppDBHelper db = new AppDBHelper(getApplicationContext());
			locked_list = db.getApsHasStateTrue();
			check = false;
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	private void refreshList() {
		// reference of database
		AppDBHelper db = new AppDBHelper(getApplicationContext());
		locked_list = db.getApsHasStateTrue();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timerTask.cancel();
			timer.cancel();
		}
		edit.putBoolean("flag", true);
		edit.commit();
		Intent i = new Intent("RESTART_APPLOCK_SERVICE");
		sendBroadcast(i);
		super.onDestroy();
	}

}
