/*
 * Turns the device's accelerometer into a remote mouse. onCreate picks a Bluetooth sender from the
 * "mode" extra, waits up to five seconds for it, and wraps it in a RemoteController that every
 * later event goes through. Sensitivity, dead-zone threshold, axis inversions and orientation come
 * from two preference files. toggleBtn starts and stops sensor updates; while they run,
 * onSensorChanged turns tilt away from an anchor reading into cursor moves. The two click buttons
 * send press and release separately, and onDestroy disconnects the sender.
 */
package com.privilia.apps.mouse_wear;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.privilia.apps.mouse_wear.utils.BluetoothToComputer;
import com.privilia.apps.mouse_wear.utils.BluetoothToPhone;
import com.privilia.apps.mouse_wear.utils.RemoteController;
import com.privilia.apps.mouse_wear.utils.Sender;

import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements SensorEventListener{

    private static final String PREFS = "prefs";
    private static final String MOUSE_PREFS = "mouse prefs";

    SensorManager senSensorManager;
    Sensor senAccelerometer;

    float sensitivity, threshold;
    Sender connector;
    RemoteController controller;
    boolean isChecked = false, invertX, invertY, mode;
    ImageButton toggle;
    /**
     * Neutral reading captured on the first sensor event after the sensor is switched on; later
     * readings are measured against it.
     */
    private float x0, y0;
    private boolean resetAnchor;
    int switch_orient;

    /**
     * Maps the stored orientation to the opposite axis and keeps the normal or reverse side:
     * portrait becomes landscape, and reverse landscape becomes reverse portrait. Any other value
     * leaves switch_orient as it was.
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

        setContentView(R.layout.accel);

        // True, which is also the default when the extra is missing, selects BluetoothToPhone;
        // false selects BluetoothToComputer.
        mode = getIntent().getBooleanExtra("mode", true);

        if (mode) {
            connector = new BluetoothToPhone(getApplicationContext());
            connector.execute(getApplicationContext());
        } else {
            connector = new BluetoothToComputer(getApplicationContext());
            connector.execute(getApplicationContext());
        }

        try {
            // Blocks the UI thread for up to five seconds while the connection task runs; a
            // timeout or any failure shows the toast and calls finish. finish only schedules
            // closing, so the rest of onCreate still runs with this connector.
            connector.get(5, TimeUnit.SECONDS);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), R.string.unable_to_connect, Toast.LENGTH_LONG).show();
            finish();
        }

        controller = new RemoteController(connector);

        toggle = findViewById(R.id.toggle);
        toggle.setColorFilter(Color.parseColor("#D32F2F"));

        SeekBar sens = findViewById(R.id.sensitivity);
        final SharedPreferences edit = getSharedPreferences(MOUSE_PREFS, MODE_PRIVATE);

        sens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sensitivity is progress in fifteenths: progress 15 gives 1.0, 30 gives 2.0, and
                // 0 gives 0, so moves are then sent as zero.
                sensitivity = progress;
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

        sens.setProgress((int)(15 * edit.getFloat("sensitivity", 1)));
        // Set directly because setProgress fires onProgressChanged only when the progress actually
        // changes; for example, a saved 0 leaves progress at 0 with no callback.
        sensitivity = sens.getProgress() / 15f;

        // Stored as a percentage: the default 1 becomes 0.01, and a stored 5 becomes 0.05.
        threshold = getSharedPreferences(PREFS, MODE_PRIVATE).getFloat("threshold", 1) / 100;

        invertX = getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("A_invertX", false);
        invertY = getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("A_invertY", false);

        btns();

    }

    /**
     * Down and up go out as separate calls, so holding a button keeps it pressed remotely.
     * Returning true on ACTION_DOWN is what lets the matching ACTION_UP reach the listener; other
     * actions are left unconsumed.
     */
    private void btns() {
        findViewById(R.id.rClick).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        float y = -sensorEvent.values[1];
        float x = sensorEvent.values[0];

        // Each move is relative to the fixed anchor, not the previous sample, so holding a tilt
        // sends the same offset on every event. Example: x0 = 0.2, x = 0.5 and sensitivity 1 give
        // sendX 0.3, which is above the default 0.01 threshold, so 0.3 is sent. Y is negated on
        // reading and again on sending, so the vertical move follows the raw values[1] change.
        if (resetAnchor) {
            y0 = y;
            x0 = x;
            resetAnchor = false;
        } else {
            float sendX = x - x0, sendY = y - y0;
            if (invertX) sendX *= -1;
            if (invertY) sendY *= -1;

            // Dead zone: a move is sent when either axis leaves the ±threshold band, and nothing
            // is sent inside it.
            if (sendX > threshold || sendX < -threshold || sendY > threshold || sendY < -threshold)
                controller.updateLocation(sensitivity * sendX, -sendY * sensitivity);
        }
    }

    /**
     * The first press registers for accelerometer events at game rate and arms resetAnchor, so the
     * current tilt becomes neutral; the button turns green. The next press unregisters and turns
     * it red. Each re-enable takes a new anchor.
     */
    public void toggleBtn(View view) {
            if (!isChecked) {
                senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_GAME);
                resetAnchor = true;
                toggle.setColorFilter(Color.parseColor("#388E3C"));
                isChecked = true;
            } else {
                senSensorManager.unregisterListener(this);
                toggle.setColorFilter(Color.parseColor("#D32F2F"));
                isChecked = false;
            }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void back(View view){
        finish();
        overridePendingTransition(R.anim.flyin, R.anim.flyout);
    }

    @Override
    protected void onDestroy() {
        // If the sensor was never switched on, senSensorManager is null; the exception that
        // follows is caught here after disconnect has already run.
        try {
            connector.disconnect();
            senSensorManager.unregisterListener(this);
            senSensorManager = null;
            senAccelerometer = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.d("Alive", "Low Memory");
        if (senSensorManager != null) {
            senSensorManager.unregisterListener(this);
            // An int that is not one of the SENSOR_DELAY constants is taken as a sampling period
            // in microseconds, here 22 ms.
            senSensorManager.registerListener(this, senAccelerometer , 22000); //lower refresh rate
        }
        super.onLowMemory();
    }
}
