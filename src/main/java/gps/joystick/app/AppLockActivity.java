/*
 * Gates a locked app behind the password kept under "password" in the default preferences. A match
 * removes the package from the static MyAppLockService.locked_list and closes the screen; any
 * other entry shows a toast and leaves the screen up.
 */
package gps.joystick.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import gps.joystick.fidgetspinner.threedlockscreen.R;

/**
 * Shown over a locked app (extra packName). The password saved by QuestionActivity lets that app
 * through until the launcher is reached again; back goes to the home screen.
 */
public class AppLockActivity extends Activity implements View.OnClickListener {
    EditText password;
    String packName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        packName = getIntent().getStringExtra("packName");
        password = (EditText) findViewById(R.id.password);
        // activity_lock is also LockActivity's two-field setup layout, so the confirm field is
        // hidden and only the first field is read here.
        findViewById(R.id.confirm).setVisibility(View.GONE);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String saved = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("password", null);
        String pass = password.getText().toString();
        // The empty check stops a blank entry from matching. With no saved password, saved is null
        // and equals returns false, so nothing unlocks.
        if (!pass.equals("") && pass.equals(saved)) {
            // locked_list is a static shared with MyAppLockService, not a per-screen copy, so
            // removing the package here is what lets the app through.
            MyAppLockService.locked_list.remove(packName);
            finish();
        } else {
            Toast.makeText(this, "Wrong password", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // The home screen is launched in its own task rather than on top of this one.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
