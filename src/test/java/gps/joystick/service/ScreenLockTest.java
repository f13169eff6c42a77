/*
 * Exercises the screen lock under Robolectric: the main switch, LockscreenService's screen-off
 * listening, the overlay that LockscreenViewService adds to the window manager, the hold-to-unlock
 * gesture on the centre view, the battery indicator, and the boot, restart and in-call paths.
 * Overlays are found by filtering the window manager shadow's views by lock_screen_root_layout.
 * Touches are synthesised at (100 + drift, 100) on R.id.center. Draw-over-apps permission is
 * granted in setUp and withdrawn only where a test needs that.
 */
package gps.joystick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gps.joystick.Wait;
import gps.joystick.fidgetspinner.threedlockscreen.MainActivity;
import gps.joystick.fidgetspinner.threedlockscreen.PermissionActivity;
import gps.joystick.fidgetspinner.threedlockscreen.R;
import gps.joystick.fidgetspinner.threedlockscreen.SpinnerMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
    Application app;
    ServiceController<LockscreenViewService> overlayService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants the draw-over-apps permission for every test; only the permission test turns it
        // off.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void screenLockSwitchStartsListeningForScreenOffAndStops() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Turning the switch on sets ISLOCK and starts LockscreenService.
        main.findViewById(R.id.screen_on_off).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ISLOCK", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenService.class.getName(), started.getComponent().getClassName());

        // The service is created by hand from the started intent, which registers its screen-off
        // receiver.
        LockscreenService service = Robolectric.buildService(LockscreenService.class, started).create().get();
        // With no call in progress, screen-off starts the overlay service and no activity.
        screenOff();
        assertStarted(LockscreenViewService.class);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Turning the switch off clears ISLOCK and stops the service. onDestroy is called by hand
        // to unregister the receiver, after which screen-off starts nothing.
        main.findViewById(R.id.screen_on_off).performClick();
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ISLOCK", true));
        assertEquals(LockscreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        screenOff();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void overlayShowsSavedLookAndHoldingTheCentreUnlocks() throws Exception {
        // A MainActivity run writes the saved theme and background, which the overlay then loads
        // as bitmaps.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("spinner_finger"));
        View overlay = startOverlay();
        assertNotNull(((BitmapDrawable) overlay.getBackground()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) overlay.findViewById(R.id.iv_bg_fid)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) overlay.findViewById(R.id.iv_circle).getBackground()).getBitmap());
        assertNotNull(((BitmapDrawable) overlay.findViewById(R.id.iv_press).getBackground()).getBitmap());
        TextView tip = overlay.findViewById(R.id.tip);
        // The clock reads two digits, a colon and two digits.
        assertTrue(((TextView) overlay.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) overlay.findViewById(R.id.day_name)).length() > 0);
        assertTrue(((TextView) overlay.findViewById(R.id.date_am_pm)).length() > 0);

        // A press followed by a 50-pixel move still counts as holding. After 834 ms of looper time
        // the tip reads Welcome!!!.
        touch(overlay, MotionEvent.ACTION_DOWN, 0);
        touch(overlay, MotionEvent.ACTION_MOVE, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(834));
        assertEquals("Welcome!!!", tip.getText().toString());
        // The overlay is then removed, the service stops itself with start id 1, and no battery
        // receiver remains.
        Wait.until(() -> overlays().isEmpty());
        assertEquals(1, shadowOf(overlayService.get()).getStopSelfId());
        assertEquals(0, batteryReceivers());
    }

    @Test
    public void earlyReleaseOrDriftFailsAndKeepsTheOverlay() throws Exception {
        View overlay = startOverlay();
        TextView tip = overlay.findViewById(R.id.tip);
        touch(overlay, MotionEvent.ACTION_DOWN, 0);
        // An immediate release fails, and 500 ms later the tip is back to its prompt.
        touch(overlay, MotionEvent.ACTION_UP, 0);
        assertEquals("Granted faild", tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Press finger to unlock", tip.getText().toString());

        touch(overlay, MotionEvent.ACTION_DOWN, 0);
        // A 51-pixel move, one more than the passing case, also fails.
        touch(overlay, MotionEvent.ACTION_MOVE, 51);
        assertEquals("Granted faild", tip.getText().toString());
        // Two seconds of looper time plus a real pause still leave exactly one overlay, so a
        // failed attempt does not unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Thread.sleep(300);
        assertEquals(1, overlays().size());
    }

    @Test
    public void overlayNeedsTheSwitchAndAsksForDrawingOverApps() {
        // With ISLOCK unset, a start command adds no overlay and opens nothing.
        Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
        assertTrue(overlays().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With ISLOCK set but no permission, PermissionActivity is opened instead of adding a
        // view.
        ShadowSettings.setCanDrawOverlays(false);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ISLOCK", true).commit();
        ServiceController<LockscreenViewService> service = Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
        assertTrue(overlays().isEmpty());
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        // Once permission is granted, the next command adds the overlay. A further command adds no
        // second overlay, and one battery receiver stays registered.
        service.startCommand(0, 2);
        assertEquals(1, overlays().size());
        service.startCommand(0, 3);
        assertEquals(1, overlays().size());
        assertEquals(1, batteryReceivers());
    }

    @Test
    public void batteryShowsLevelImageOrChargingAnimation() {
        View overlay = startOverlay();
        ImageView image = overlay.findViewById(R.id.battery_imag);
        // At 57% discharging the text reads 57% with image bet_5; at 5% the image is bet_1.
        battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("57%", ((TextView) overlay.findViewById(R.id.battery_text)).getText().toString());
        assertEquals(R.drawable.bet_5, shadowOf(image.getBackground()).getCreatedFromResId());
        battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.bet_1, shadowOf(image.getBackground()).getCreatedFromResId());

        // Charging at 40% runs an animation, while charging at 100% shows the still image bet_10
        // instead.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(R.drawable.bet_10, shadowOf(image.getBackground()).getCreatedFromResId());
    }

    @Test
    public void bootAndRestartStartTheServicesAndACallOpensTheLockActivity() {
        // Boot starts the overlay service directly, with no activity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(LockscreenViewService.class);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The custom restart action starts LockscreenService.
        app.sendBroadcast(new Intent("test.applock.restartservice"));
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(LockscreenService.class);

        // With a call off-hook, screen-off starts both the overlay service and SpinnerMain.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Robolectric.buildService(LockscreenService.class).create();
        screenOff();
        assertStarted(LockscreenViewService.class);
        assertEquals(SpinnerMain.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inCallLockScreenFinishesAfterAHoldAndFailsOnEarlyRelease() throws Exception {
        SpinnerMain lock = Robolectric.buildActivity(SpinnerMain.class).setup().get();
        View root = lock.getWindow().getDecorView();
        TextView tip = root.findViewById(R.id.tip);
        assertEquals("Press finger to unlock", tip.getText().toString());
        // In the activity form, an early release fails without finishing. A press with no move
        // succeeds after 834 ms and finishes the activity.
        touch(root, MotionEvent.ACTION_DOWN, 0);
        touch(root, MotionEvent.ACTION_UP, 0);
        assertEquals("Granted faild", tip.getText().toString());
        assertTrue(!lock.isFinishing());

        touch(root, MotionEvent.ACTION_DOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(834));
        assertEquals("Welcome!!!", tip.getText().toString());
        Wait.until(lock::isFinishing);
    }

    private View startOverlay() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ISLOCK", true).commit();
        // The controller is kept so tests can read the service's stopSelf id. Exactly one overlay
        // must appear, and it is returned.
        overlayService = Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
        assertEquals(1, overlays().size());
        return overlays().get(0);
    }

    /**
     * Counts registered PowerConnectionReceiver instances, used to check the overlay's battery
     * receiver is added once and removed on unlock.
     */
    private long batteryReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof PowerConnectionReceiver).count();
    }

    private List<View> overlays() {
        // Idling first lets window changes posted to the main looper land before the views are
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.stream().filter(v -> v.getId() == R.id.lock_screen_root_layout).collect(Collectors.toList());
    }

    private void screenOff() {
        // Sent through the application, so every receiver registered for screen-off gets it once
        // the looper is idled.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStarted(Class<?> service) {
        assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void battery(int level, int status) {
        // Sticky, so a receiver registered later still gets the latest level and status.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one event to the centre view at x = 100 + drift, y = 100, so a drift of 50 is the
     * point (150, 100). Each event uses the current uptime as both its down time and its event
     * time.
     */
    private static void touch(View root, int action, float drift) {
        View centre = root.findViewById(R.id.center);
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, 100 + drift, 100, 0);
        centre.dispatchTouchEvent(event);
    }
}
