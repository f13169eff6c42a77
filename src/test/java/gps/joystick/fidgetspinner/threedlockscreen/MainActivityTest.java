/*
 * Checks MainActivity's first-run setup and its two pickers under Robolectric. Each test starts a
 * fresh MainActivity and waits until the spinner_finger preference exists, which marks that
 * background setup has written its defaults. The asserts compare the files named by preferences
 * with images in the app's assets, using size and a sample pixel rather than bytes.
 */
package gps.joystick.fidgetspinner.threedlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ToggleButton;

import gps.joystick.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity main;
    SharedPreferences prefs;

    @Before
    public void firstStart() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Polls the main looper until spinner_finger appears; the other keys are only asserted
        // after that.
        Wait.until(() -> prefs.contains("spinner_finger"));
    }

    @Test
    public void firstStartSavesDefaultThemeAndBackgroundAndSecondKeepsThem() throws Exception {
        // Defaults are saved under the files directory, in a folder named after the app.
        File dir = new File(main.getFilesDir(), main.getString(R.string.app_name));
        assertEquals(new File(dir, "background.jpg").getPath(), prefs.getString("bg_path", null));
        assertScreenSized(prefs.getString("bg_path", null));
        // The first start uses Theme0 from the assets.
        assertSame("Spinner Theme/Theme0/finger.png", "spinner_finger");
        for (String key : new String[] {"spinner_path", "spinner_path2", "spinner_circle"}) {
            assertTrue(key, new File(prefs.getString(key, "")).length() > 0);
        }
        assertTrue(prefs.getBoolean("wallpaper_from", false) && prefs.getBoolean("spinner_from", false));

        // ISLOCK is set before a second start, which must not rewrite the background: its
        // modification time stays the same.
        long written = new File(dir, "background.jpg").lastModified();
        prefs.edit().putBoolean("ISLOCK", true).commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(again.getMainLooper()).idle();
        assertEquals(written, new File(dir, "background.jpg").lastModified());
        // The screen switch follows ISLOCK, while the app switch stays off because ISAPPLOCK was
        // never set.
        assertTrue(((ToggleButton) again.findViewById(R.id.screen_on_off)).isChecked());
        assertTrue(!((ToggleButton) again.findViewById(R.id.app_on_off)).isChecked());
    }

    @Test
    public void backgroundLinkOpensGridAndTapSavesThatImage() throws Exception {
        Activity picker = open(R.id.rl_background, SpinnerBackground.class);
        GridView grid = (GridView) picker.findViewById(R.id.background_list);
        // One grid cell per file in assets/Background.
        assertEquals(main.getAssets().list("Background").length, grid.getAdapter().getCount());

        // Taps position 1, the second image. The picker finishes once the save has completed.
        grid.performItemClick(null, 1, 1);
        Wait.until(picker::isFinishing);
        assertScreenSized(prefs.getString("bg_path", null));
        int saved = BitmapFactory.decodeFile(prefs.getString("bg_path", null)).getPixel(5, 5);
        int chosen = asset("Background/" + grid.getAdapter().getItem(1)).getPixel(5, 5);
        // Only the top four bits of each colour channel are compared, because the saved JPEG is
        // rescaled to the screen. For example, 0x12A4C7 masks to 0x10A0C0.
        assertEquals(chosen & 0xF0F0F0, saved & 0xF0F0F0);
    }

    @Test
    public void spinnerLinkOpensThumbnailsAndTapSavesThatTheme() throws Exception {
        Activity picker = open(R.id.rl_f_spinner, FidgetSpinner.class);
        GridView grid = (GridView) picker.findViewById(R.id.background_list);
        // Two spinner themes are offered.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        Wait.until(picker::isFinishing);
        // Position 1 is Theme1, and its four images must now back the four preferences.
        assertSame("Spinner Theme/Theme1/fidgetspinner_00.png", "spinner_path");
        assertSame("Spinner Theme/Theme1/fidgetspinner_01.png", "spinner_path2");
        assertSame("Spinner Theme/Theme1/round.png", "spinner_circle");
        assertSame("Spinner Theme/Theme1/finger.png", "spinner_finger");
    }

    /**
     * Clicks a link on main, checks that the started intent targets the expected screen, and
     * builds that screen from it.
     */
    private Activity open(int link, Class<? extends Activity> screen) {
        main.findViewById(link).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    private Bitmap asset(String path) throws Exception {
        try (InputStream in = main.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The file that the preference names holds the asset's image. */
    private void assertSame(String asset, String key) throws Exception {
        Bitmap saved = BitmapFactory.decodeFile(prefs.getString(key, null));
        Bitmap expected = asset(asset);
        assertEquals(key, expected.getWidth(), saved.getWidth());
        // Samples the pixel at (width/2, width/2); for a 200-pixel-wide image that is (100, 100).
        int middle = expected.getWidth() / 2;
        assertEquals(key, expected.getPixel(middle, middle), saved.getPixel(middle, middle));
    }

    private void assertScreenSized(String path) {
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved background must match the display's pixel size exactly.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, saved.getWidth());
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, saved.getHeight());
    }
}
