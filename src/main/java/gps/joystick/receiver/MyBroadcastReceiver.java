/*
 * Maps broadcast actions to lock screen start-up. Screen-off and boot get identical handling, and
 * any other action is ignored.
 */
package gps.joystick.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import gps.joystick.fidgetspinner.threedlockscreen.SpinnerMain;
import gps.joystick.service.LockscreenService;
import gps.joystick.service.LockscreenViewService;

/**
 * On screen-off and on boot, starts LockscreenViewService. It also opens SpinnerMain, but
 * only when the call state is not idle. The custom restart action starts LockscreenService.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null context nothing is started.
        if (context != null) {
            // The action is compared with equals on the intent's value, so that value must be
            // present.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Intent startLockscreenIntent = new Intent(context, LockscreenViewService.class);
                context.startService(startLockscreenIntent);
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any non-idle state counts here, whether ringing or off-hook.
                boolean isCall = tManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
                if (isCall) {
                    Intent startLockscreenActIntent = new Intent(context, SpinnerMain.class);
                    // A receiver's context is not an activity, so NEW_TASK is required to start an
                    // activity from it.
                    startLockscreenActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startLockscreenActIntent);
                }
            } else if (intent.getAction().equals("test.applock.restartservice")) {
                Intent i = new Intent(context, LockscreenService.class);
                context.startService(i);
            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Intent startLockscreenIntent = new Intent(context, LockscreenViewService.class);
                context.startService(startLockscreenIntent);
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                boolean isCall = tManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
                if (isCall) {
                    Intent startLockscreenActIntent = new Intent(context, SpinnerMain.class);
                    startLockscreenActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startLockscreenActIntent);
                }
            }
        }
    }
}
