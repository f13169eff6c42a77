/*
 * Collects a new password typed twice and forwards it, with the caller's fromSet flag (false when
 * absent), to QuestionActivity through startActivityForResult. Nothing is saved here.
 * QuestionActivity's result code becomes this activity's result and it then finishes, so the
 * caller sees one outcome for the whole setup.
 */
package gps.joystick.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import gps.joystick.fidgetspinner.threedlockscreen.R;

/**
 * Asks a new password twice, then hands it to QuestionActivity. QuestionActivity's result is
 * passed back to the caller; backing out gives RESULT_CANCELED.
 */
public class LockActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise QuestionActivity's reply.
     */
    private static final int REQ_QUESTION = 1;
    EditText password, confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        password = (EditText) findViewById(R.id.password);
        confirm = (EditText) findViewById(R.id.confirm);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pass = password.getText().toString();
        // The empty check comes first, so two blank fields report a missing password rather than
        // passing as a match.
        if (pass.equals("")) {
            Toast.makeText(this, "Please enter a password", Toast.LENGTH_LONG).show();
        } else if (!pass.equals(confirm.getText().toString())) {
            Toast.makeText(this, "Passwords do not match", Toast.LENGTH_LONG).show();
        } else {
            Intent it = new Intent(this, QuestionActivity.class);
            it.putExtra("pass", pass);
            it.putExtra("fromSet", getIntent().getBooleanExtra("fromSet", false));
            startActivityForResult(it, REQ_QUESTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_QUESTION) {
            // Only the code is passed on, not the data. RESULT_OK stays RESULT_OK, and a back
            // press in QuestionActivity, which gives RESULT_CANCELED, reaches the caller as
            // RESULT_CANCELED.
            setResult(resultCode);
            finish();
        }
    }
}
