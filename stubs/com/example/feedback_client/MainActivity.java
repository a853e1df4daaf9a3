// Stand-in for the feedback client module's screen (com.example.feedback_client), which is not
// served: it closes at once.
package com.example.feedback_client;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
