/*
 * Drives the remote cursor from an on-screen joystick. onCreate uses the "mode" extra to choose
 * the Bluetooth sender, waits up to five seconds for it, and wraps it in a RemoteController. The
 * joystick callbacks turn position into relative moves, and a tap or hold into a complete left or
 * right click. The two buttons send press and release separately. Sensitivity is kept in its own
 * preference file; the inversion flags and orientation come from the shared one.
 */
package com.privilia.apps.mouse_wear;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.privilia.apps.mouse_wear.utils.BluetoothToComputer;
import com.privilia.apps.mouse_wear.utils.BluetoothToPhone;
import com.privilia.apps.mouse_wear.utils.JoystickView;
import com.privilia.apps.mouse_wear.utils.RemoteController;
import com.privilia.apps.mouse_wear.utils.Sender;

import java.util.concurrent.TimeUnit;

public class TrackActivity extends Activity implements JoystickView.JoystickListener{

    private static final String JOYSTICK_PREFS = "joystick prefs";
    private static final String PREFS = "prefs";
    Sender connector;
    RemoteController controller;
    boolean invertX, invertY, mode;
    float sensitivity;
    int switch_orient;

    /**
     * Swaps to the opposite axis and keeps the normal or reverse side; other values leave
     * switch_orient unchanged.
     */
    private void getOrientation(int orient){
        switch (orient){
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                switch_orient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                switch_orient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                switch_orient = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                switch_orient = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int defaultOrient = getSharedPreferences(PREFS, MODE_PRIVATE).getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getOrientation(defaultOrient);
        this.setRequestedOrientation(switch_orient);
        setContentView(R.layout.track);

        mode = getIntent().getBooleanExtra("mode", true);
        if (mode){
            connector = new BluetoothToPhone(getApplicationContext());
            connector.execute(getApplicationContext());
        } else {
            connector = new BluetoothToComputer(getApplicationContext());
            connector.execute(getApplicationContext());
        }

        try {
            // Blocks the UI thread for up to five seconds. On a timeout or failure a toast is
            // shown and finish is called, but onCreate still continues to the end.
            connector.get(5, TimeUnit.SECONDS);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), R.string.unable_to_connect, Toast.LENGTH_LONG).show();
            finish();
        }

        controller = new RemoteController(connector);

        SeekBar sens = findViewById(R.id.sensitivity);
        final SharedPreferences edit = getSharedPreferences(JOYSTICK_PREFS, MODE_PRIVATE);

        sens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The +1 keeps the minimum above zero: progress 0 gives 1/15, and progress 14
                // gives 1.0.
                sensitivity = (progress + 1);
                sensitivity /= 15;
                edit.edit().putFloat("sensitivity", sensitivity).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The restore takes the +1 back off. A stored 1.0 gives progress 14 and sensitivity 1.0.
        sens.setProgress((int)(15 * edit.getFloat("sensitivity", 1)) - 1);
        // Computed directly because setProgress calls the listener only when the progress changes.
        sensitivity = (sens.getProgress() + 1) / 15f;

        findViewById(R.id.rClick).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps this view receiving the gesture, so
                // ACTION_UP arrives and releases the button; other actions are not consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controller.clickRightDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        controller.clickRightUp();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        findViewById(R.id.lClick).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controller.clickLeftDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        controller.clickLeftUp();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // The J_ keys keep joystick inversion separate from the accelerometer screen's A_ keys.
        invertX = getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("J_invertX", false);
        invertY = getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("J_invertY", false);
    }

    @Override
    public void onJoystickTapped() {
        // Press and release are sent back to back, so a tap is one complete left click; a hold
        // likewise becomes one complete right click.
        controller.clickLeftDown();
        controller.clickLeftUp();
    }

    @Override
    public void onJoystickHeld() {
        controller.clickRightDown();
        controller.clickRightUp();
    }

    @Override
    public void onJoystickMoved(float xPercent, float yPercent) {
        // Scales the joystick percentages by 10, and both axes are negated when sent, with
        // inversion flipping that. Example: xPercent 0.5 with sensitivity 1 gives sendX 5, sent as
        // -5.
        float sendX = xPercent * 10;
        float sendY = yPercent * 10;

        if (invertX) sendX *= -1;
        if (invertY) sendY *= -1;

        // Dead zone of 0.02 on the scaled values, which is 0.002 on the raw percentages. A move
        // goes out when either axis exceeds it.
        if (sendX > .02 || sendX < -.02 || sendY > .02 || sendY < -.02) {
            controller.updateLocation(-sendX * sensitivity, -sendY * sensitivity);
        }
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.flyin, R.anim.flyout);
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate.
        connector.disconnect();
        super.onDestroy();
    }
}
