/*
 * Drives the app-lock feature end to end in Robolectric: the main screen's toggle, password and
 * question setup, the app list's lock toggles, the background service that watches foreground
 * apps, and the unlock screen. Installed apps and usage events are faked through the package
 * manager and UsageStatsManager shadows. Started activities and services are read back from the
 * application shadow, and results between activities are delivered by hand.
 */
package gps.joystick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import gps.joystick.Wait;
import gps.joystick.fidgetspinner.threedlockscreen.MainActivity;
import gps.joystick.fidgetspinner.threedlockscreen.R;
import gps.joystick.utils.AppDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Package names used as keys in the fake package manager, usage events and lock table.
     * HOME_APP is locked but never registered for CATEGORY_HOME.
     */
    static final String MAIL = "com.example.mail", MAPS = "com.example.maps", HOME_APP = "com.example.home";
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same default preferences that the setup screens write and AppLockActivity reads.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void appLockSwitchSetsPasswordAndQuestionThenRunsTheService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToggleButton toggle = main.findViewById(R.id.app_on_off);
        // Turning app lock on starts the service at once, before any password exists, and opens
        // LockActivity with fromSet true.
        toggle.performClick();
        assertStarted(MyAppLockService.class);
        Intent setIntent = shadowOf(main).getNextStartedActivity();
        assertTrue(setIntent.getBooleanExtra("fromSet", false));

        LockActivity set = Robolectric.buildActivity(LockActivity.class, setIntent).setup().get();
        type(set, R.id.password, "1234");
        // A confirm that differs by two swapped digits must be refused with a toast before
        // QuestionActivity is reached.
        type(set, R.id.confirm, "1243");
        set.findViewById(R.id.ok).performClick();
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        type(set, R.id.confirm, "1234");
        set.findViewById(R.id.ok).performClick();
        Intent questionIntent = shadowOf(set).getNextStartedActivity();
        assertEquals("1234", questionIntent.getStringExtra("pass"));

        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, questionIntent).setup().get();
        type(question, R.id.question, "Pet?");
        // Next with only the question filled moves on inside QuestionActivity instead of finishing
        // it.
        question.findViewById(R.id.next).performClick();
        assertTrue(!question.isFinishing());
        type(question, R.id.answer, "Rex");
        type(question, R.id.email, "me@example.com");
        question.findViewById(R.id.next).performClick();
        // Only after the answer and email are filled does QuestionActivity return RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());

        // Each result is handed on through receiveResult in the order the real stack would give:
        // question to set, then set to main.
        shadowOf(set).receiveResult(questionIntent, Activity.RESULT_OK, null);
        assertTrue(set.isFinishing());
        // Main receives whatever code LockActivity set, here RESULT_OK copied from the question.
        shadowOf(main).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        assertTrue(toggle.isChecked());
        // A completed setup must leave both flags true and store all four answers.
        assertTrue(prefs.getBoolean("ISAPPLOCK", false) && prefs.getBoolean("startmylock", false));
        assertEquals(Arrays.asList("1234", "Pet?", "Rex", "me@example.com"), Arrays.asList(prefs.getString("password", null),
                prefs.getString("question", null), prefs.getString("answer", null), prefs.getString("email", null)));

        // A second click turns the feature off: the service is stopped and both flags are cleared.
        toggle.performClick();
        assertEquals(MyAppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(!prefs.getBoolean("ISAPPLOCK", true) && !prefs.getBoolean("startmylock", true));
    }

    @Test
    public void backingOutOfTheQuestionTurnsAppLockOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.app_on_off).performClick();
        Intent setIntent = shadowOf(main).getNextStartedActivity();
        LockActivity set = Robolectric.buildActivity(LockActivity.class, setIntent).setup().get();
        // Ok with both fields empty is refused with its own toast.
        set.findViewById(R.id.ok).performClick();
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password, "1234");
        type(set, R.id.confirm, "1234");
        set.findViewById(R.id.ok).performClick();
        Intent questionIntent = shadowOf(set).getNextStartedActivity();

        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, questionIntent).setup().get();
        // Back leaves QuestionActivity's result at RESULT_CANCELED. LockActivity forwards it, and
        // main then turns app lock off again.
        question.onBackPressed();
        shadowOf(set).receiveResult(questionIntent, shadowOf(question).getResultCode(), null);
        shadowOf(main).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        assertTrue(!((ToggleButton) main.findViewById(R.id.app_on_off)).isChecked());
        assertTrue(!prefs.getBoolean("ISAPPLOCK", true) && !prefs.getBoolean("startmylock", true));
    }

    @Test
    public void applicationListShowsLaunchableAppsAndSavesTheirLocks() {
        // Both apps are registered under ACTION_MAIN with CATEGORY_LAUNCHER, so ApplicationList's
        // query lists them.
        install(MAIL, "Mail", Intent.CATEGORY_LAUNCHER);
        install(MAPS, "Maps", Intent.CATEGORY_LAUNCHER);
        ToggleButton mailLock = row(Robolectric.buildActivity(ApplicationList.class).setup().get(), "Mail");
        assertTrue(!mailLock.isChecked());
        // The click is saved at once, and the table now lists only MAIL as locked.
        mailLock.performClick();
        assertEquals(Arrays.asList(MAIL), new AppDBHelper(app).getApsHasStateTrue());

        // A new activity reads the saved locks, which shows the state outlives the screen.
        ApplicationList again = Robolectric.buildActivity(ApplicationList.class).setup().get();
        assertTrue(row(again, "Mail").isChecked());
        assertTrue(!row(again, "Maps").isChecked());
    }

    @Test
    public void lockedAppAsksThePasswordUntilTheLauncherIsReached() throws Exception {
        new AppDBHelper(app).setState(MAIL, true);
        new AppDBHelper(app).setState(HOME_APP, true);
        // The launcher package answers CATEGORY_HOME. Bringing it forward later is what makes a
        // prompt for MAIL appear again.
        install("com.android.launcher3", "Launcher", Intent.CATEGORY_HOME);
        prefs.edit().putString("password", "1234").commit();
        // MAPS came forward 5 s ago and is not locked, so the new service must start nothing.
        foreground(MAPS, 5000);
        ServiceController<MyAppLockService> service = Robolectric.buildService(MyAppLockService.class).create();
        // Half a second of real time passes so the service can check the foreground app before the
        // assertion.
        Thread.sleep(500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // MAIL at 4 s ago is now the latest foreground event, newer than MAPS at 5 s ago, so the
        // service opens AppLockActivity with MAIL as packName.
        foreground(MAIL, 4000);
        Intent asked = nextStarted();
        assertEquals(MAIL, asked.getStringExtra("packName"));
        AppLockActivity unlock = Robolectric.buildActivity(AppLockActivity.class, asked).setup().get();
        // A wrong password shows a toast and keeps the screen open.
        type(unlock, R.id.password, "4321");
        unlock.findViewById(R.id.ok).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(!unlock.isFinishing());
        type(unlock, R.id.password, "1234");
        unlock.findViewById(R.id.ok).performClick();
        assertTrue(unlock.isFinishing());

        Thread.sleep(500);
        // Prompts already queued are drained. After a further half second none may appear while
        // MAIL stays in front, so the unlock holds.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Thread.sleep(500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The launcher comes forward at 3 s ago and MAIL again at 2 s ago. Once the launcher has
        // been reached, MAIL must be asked for again.
        foreground("com.android.launcher3", 3000);
        Thread.sleep(500);
        foreground(MAIL, 2000);
        assertEquals(MAIL, nextStarted().getStringExtra("packName"));
        foreground(HOME_APP, 1000);
        // HOME_APP at 1 s ago is locked too. Repeated MAIL prompts may still be queued, so the
        // loop skips them until HOME_APP's prompt appears; each wait is bounded by nextStarted.
        while (!HOME_APP.equals(nextStarted().getStringExtra("packName"))) { }
        service.destroy();
    }

    @Test
    public void backFromTheUnlockScreenGoesHome() {
        // Built with no extras, so packName is null; back still goes home.
        AppLockActivity unlock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        unlock.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void restartBroadcastStartsTheServiceOnlyWhileAppLockIsOn() {
        // With startmylock unset, destroying the service starts nothing.
        Robolectric.buildService(MyAppLockService.class).create().destroy();
        // The looper is idled so that any broadcast sent on destroy is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // With startmylock true, the same destroy must lead to a new start of MyAppLockService.
        prefs.edit().putBoolean("startmylock", true).commit();
        Robolectric.buildService(MyAppLockService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(MyAppLockService.class);
    }

    /**
     * Registers a fake app whose single activity answers ACTION_MAIN with the given category. The
     * label is set as nonLocalizedLabel so loadLabel returns it without resources.
     */
    private void install(String pack, String label, String category) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pack;
        info.activityInfo.name = pack + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pack;
        info.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(category);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    private static ToggleButton row(Activity list, String label) {
        ListView view = list.findViewById(R.id.app_listview);
        // populateItems lays out the ListView's rows, so getChildAt works without a real layout
        // pass.
        shadowOf(view).populateItems();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.app_name)).getText())) {
                return row.findViewById(R.id.app_lock);
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /**
     * Adds a MOVE_TO_FOREGROUND usage event ago ms in the past, the event type Utils.getProcess
     * reads. A smaller ago is later, so a call with 1000 outranks one with 4000.
     */
    private void foreground(String pack, long ago) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pack, System.currentTimeMillis() - ago, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * Waits up to Wait's five seconds for the next started activity and checks that it is
     * AppLockActivity. The one-element array lets the lambda keep what it found.
     */
    private Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AppLockActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private void assertStarted(Class<?> service) {
        assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }
}
