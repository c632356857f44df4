package com.privilia.apps.mouse_wear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

public class Title extends Activity{

    RadioGroup mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_title);

        mode = findViewById(R.id.mode);
    }

    /**
     * "method" is true only when the wifi radio is selected. Splash forwards it to the destination
     * as "mode".
     */
    public void mouse(View view) {
            Intent intentm = new Intent(this, Splash.class);
            intentm.putExtra("mode", "MainActivity");
            intentm.putExtra("method", mode.getCheckedRadioButtonId() == R.id.wifiradio);
            startActivity(intentm);
            overridePendingTransition(R.anim.flyin, R.anim.flyin);
    }

    public void joystick(View view) {
            Intent intentn = new Intent(this, Splash.class);
            intentn.putExtra("mode", "TrackActivity");
            intentn.putExtra("method", mode.getCheckedRadioButtonId() == R.id.wifiradio);
            startActivity(intentn);
            overridePendingTransition(R.anim.flyin, R.anim.flyin);
    }

    /**
     * When Title is finishing, System.exit ends the process and never returns, so the gc call and
     * super.onDestroy are not reached. A Title that is only recreated, as on rotation, keeps the
     * process.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) System.exit(1);
        System.gc();
        super.onDestroy();
    }
}
