package gps.joystick.fidgetspinner.threedlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import gps.joystick.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartSavesDefaultThemeAndBackground() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        Wait.until(() -> prefs.contains("spinner_finger"));

        File dir = new File(main.getFilesDir(), main.getString(R.string.app_name));
        assertEquals(new File(dir, "background.jpg").getPath(), prefs.getString("bg_path", null));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(prefs.getString("bg_path", null), size);
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, size.outWidth);
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, size.outHeight);
        for (String key : new String[] {"spinner_path", "spinner_path2", "spinner_circle", "spinner_finger"}) {
            assertTrue(key, new File(prefs.getString(key, "")).length() > 0);
        }
        assertTrue(prefs.getBoolean("wallpaper_from", false) && prefs.getBoolean("spinner_from", false));
    }
}
