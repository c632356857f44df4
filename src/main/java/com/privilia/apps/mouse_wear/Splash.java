/*
 * Shows the splash layout for two seconds, then starts the activity whose class name in this
 * package comes from the "mode" string extra. It passes the "method" flag on as that activity's
 * boolean "mode" extra, and finishes so Back skips the splash.
 */
package com.privilia.apps.mouse_wear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity {

    Class destination;
    boolean method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        // A missing extra defaults to true.
        method = getIntent().getBooleanExtra("method", true);

        try {
            destination = Class.forName("com.privilia.apps.mouse_wear." + getIntent().getStringExtra("mode"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(Splash.this, destination);
                mainIntent.putExtra("mode", method);
                startActivity(mainIntent);
                finish();
            }
        }, 2000);
    }
}
