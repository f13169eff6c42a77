/*
 * A trampoline with no layout. onCreate opens the overlay-permission settings page, narrowed by
 * the package: URI to this app, and finishes at once, so the user comes back to what was below.
 */
package gps.joystick.fidgetspinner.threedlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens the system's draw-over-other-apps setting for this app, then closes.
 */
public class PermissionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + getPackageName())));
		finish();
	}
}
