/*
 * Collects a security question, its answer and an optional email, and saves them to default shared
 * preferences along with the password passed in the "pass" extra. onCreate wires the layout,
 * starts loading an interstitial ad and makes sure a private folder exists. Pressing next
 * validates and saves, then either opens MainActivity or, when the "fromSet" extra is true,
 * returns RESULT_OK to the caller. Back returns RESULT_CANCELED and saves nothing.
 */
package gps.joystick.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import gps.joystick.fidgetspinner.threedlockscreen.MainActivity;
import gps.joystick.fidgetspinner.threedlockscreen.R;

import java.io.File;
import java.util.regex.Pattern;

public class QuestionActivity extends Activity implements View.OnClickListener {
    EditText email;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    TextView title;
    EditText question, answer;
    Button next;
    InterstitialAd entryInterstitialAd;

    String pass;
    boolean fromPattern, fromSet;
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Load the interstitial ad.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);
        Typeface main_face = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Regular.ttf");
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(main_face);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        edit = prefs.edit();
        // Null when the caller sends no "pass" extra; it is stored as-is under "password".
        pass = getIntent().getStringExtra("pass");
        fromSet = getIntent().getBooleanExtra("fromSet", false);
        // Creates locker1234 under the app's private files directory when it is absent; mkdirs
        // also creates any missing parent folders.
        File folder = new File(getFilesDir().getAbsolutePath()
                + "/locker1234");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        question = (EditText) findViewById(R.id.question);
        email = (EditText) findViewById(R.id.email);
        Pattern emailcheck = Patterns.EMAIL_ADDRESS;

        answer = (EditText) findViewById(R.id.answer);
        answer.requestFocus();
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                String que = question.getText().toString();
                String ans = answer.getText().toString();
                String email = this.email.getText().toString().trim();
                // Question and answer must both be non-empty; the email may be empty and is only
                // trimmed, not matched against any pattern.
                if (!que.equalsIgnoreCase("") && !ans.equalsIgnoreCase("")) {
                    edit.putString("question", que);
                    edit.putString("answer", ans);
                    edit.putString("email", email);
                    // The password is written only here, together with the answers, so leaving
                    // this screen by back keeps the stored password as it was.
                    edit.putString("password", pass);
                    edit.commit();
                    // fromSet false opens MainActivity; fromSet true hands RESULT_OK back to
                    // whoever started this screen for a result.
                    if (!fromSet) {
                        Intent it = new Intent(getApplicationContext(),
                                MainActivity.class);
                        startActivity(it);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                    // The toast uses the application context, so it still shows after finish
                    // closes this activity.
                    Toast.makeText(getApplicationContext(),
                            "Your Password has been set", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(this, "Please Fill All Data",
                            Toast.LENGTH_LONG).show();
                }
                // Runs on both branches; after a failed validation there are no pending edits to
                // commit.
                edit.commit();
                // The ad is offered after every press of next, whether the input passed validation
                // or not.
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Tells a caller waiting for a result that nothing was saved.
        setResult(RESULT_CANCELED);
        finish();
    }
}
