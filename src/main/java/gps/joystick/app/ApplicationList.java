/*
 * Lists every activity that answers the launcher intent, with one row per activity showing its
 * icon, label and a toggle bound to its package's lock state. The locked set is read from
 * AppDBHelper in onCreate and read again after every toggle, so rows bound later follow the table.
 * Each change goes to the database straight away; there is no separate save step.
 */
package gps.joystick.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import gps.joystick.fidgetspinner.threedlockscreen.R;
import gps.joystick.utils.AppDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every launchable installed app with its icon, name and a lock toggle whose state is saved in
 * AppDBHelper at once.
 */
public class ApplicationList extends Activity {
    AppDBHelper db;
    /**
     * Package names whose stored state is 1; each row's checked state is looked up here.
     */
    ArrayList<String> locked;
    PackageManager pm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);
        db = new AppDBHelper(this);
        locked = db.getApsHasStateTrue();
        pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // One entry per launcher activity. An app with two launcher activities shows two rows, and
        // both toggle the same package lock.
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        ListView list = (ListView) findViewById(R.id.app_listview);
        list.setAdapter(new AppAdapter(apps));
    }

    class AppAdapter extends ArrayAdapter<ResolveInfo> {

        AppAdapter(List<ResolveInfo> apps) {
            super(ApplicationList.this, R.layout.row_application, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_application, parent, false);
            }
            // The lock is keyed by package, not by activity, so rows of one package always agree.
            final String pack = getItem(position).activityInfo.packageName;
            ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(getItem(position).loadIcon(pm));
            ((TextView) convertView.findViewById(R.id.app_name)).setText(getItem(position).loadLabel(pm));
            ToggleButton lock = (ToggleButton) convertView.findViewById(R.id.app_lock);
            // The listener is cleared first so that showing a recycled row saves nothing.
            lock.setOnCheckedChangeListener(null);
            // Checked while no listener is attached, so the row matches the stored list for this
            // package without writing anything back.
            lock.setChecked(locked.contains(pack));
            lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    db.setState(pack, isChecked);
                    // The list is read again rather than edited, so it stays equal to the table
                    // and rows rebound later, for example after scrolling, show the new state.
                    locked = db.getApsHasStateTrue();
                }
            });
            return convertView;
        }
    }
}
