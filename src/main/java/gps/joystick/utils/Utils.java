package gps.joystick.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

public class Utils {

	/**
	 * The package of the app last moved to the foreground in the past minute, or "" when there is
	 * none. Needs the usage access that the manifest's PACKAGE_USAGE_STATS asks for.
	 */
	public static String getProcess(Context context) {
		UsageStatsManager usm = (UsageStatsManager) context
				.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
		UsageEvents.Event event = new UsageEvents.Event();
		String foreground = "";
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				foreground = event.getPackageName();
			}
		}
		return foreground;
	}
}
