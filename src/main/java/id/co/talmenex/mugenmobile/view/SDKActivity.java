/*
 * Shows a screen that only inflates the activity_sdk layout and has no state, presenter or
 * handlers of its own.
 */
package id.co.talmenex.mugenmobile.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import id.co.talmenex.mugenmobile.R;

public class SDKActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
    }
}
