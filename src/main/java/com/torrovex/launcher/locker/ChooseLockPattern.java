/*
 * Builds the pattern screen in code: a prompt, a three-by-three grid of buttons numbered 1 to 9,
 * and a Done button. Each tapped digit is added once to mPattern and its button disabled. Done
 * passes patterns of four or more digits to onPatternDone, which subclasses override, and in every
 * case then clears the pattern and re-enables the grid so a rejected attempt can be retried.
 */
package com.torrovex.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.oreo.R;

/**
 * Sets the unlock pattern: the user taps at least four of nine dots, then Done. Request 1103 (app
 * lock) keeps it as the app-lock pattern, any other as the security-and-privacy pattern.
 */
public class ChooseLockPattern extends Activity {

    final StringBuilder mPattern = new StringBuilder();
    /**
     * Package-private so a subclass can change the prompt, as the unlock screen does for a wrong
     * pattern.
     */
    TextView mPrompt;

    public static void startChooseLockActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, ChooseLockPattern.class);
        // The request code also goes in as an extra because onPatternDone reads it from the
        // intent; when started from a non-activity context no result comes back, but the choice of
        // stored pattern still follows it.
        intent.putExtra("request_code", requestCode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPrompt = new TextView(this);
        mPrompt.setText(R.string.lock_pattern_prompt);
        root.addView(mPrompt);
        GridLayout dots = new GridLayout(this);
        dots.setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            Button dot = new Button(this);
            dot.setText(String.valueOf(i));
            dot.setOnClickListener(v -> {
                String digit = ((Button) v).getText().toString();
                // indexOf keeps each digit unique: tapping 5, 1, 9, 3 gives "5193", and a disabled
                // button cannot add its digit again.
                if (mPattern.indexOf(digit) < 0) {
                    mPattern.append(digit);
                    v.setEnabled(false);
                }
            });
            dots.addView(dot);
        }
        root.addView(dots);
        Button done = new Button(this);
        done.setId(R.id.lock_pattern_done);
        done.setText(R.string.confirm);
        done.setOnClickListener(v -> {
            if (mPattern.length() < 4) {
                mPrompt.setText(R.string.lock_pattern_prompt);
            } else {
                onPatternDone(mPattern.toString());
            }
            mPattern.setLength(0);
            for (int i = 0; i < dots.getChildCount(); i++) {
                dots.getChildAt(i).setEnabled(true);
            }
        });
        root.addView(done);
        setContentView(root);
    }

    void onPatternDone(String pattern) {
        // A missing extra reads as 0, which stores the security-and-privacy pattern.
        if (getIntent().getIntExtra("request_code", 0) == 1103) {
            SettingData.setAppLockUnlockPattern(pattern);
        } else {
            SettingData.setCommonChangeUnlockPattern(pattern);
        }
        setResult(RESULT_OK);
        finish();
    }
}
