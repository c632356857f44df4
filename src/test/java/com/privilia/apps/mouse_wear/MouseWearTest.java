package com.privilia.apps.mouse_wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MouseWearTest {

    /** Bonds one device of the given major class, as the paired computer or phone. */
    static void pair(int majorClass) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:50");
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(majorClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    /** Robolectric hands every device the same socket. */
    static BluetoothSocket socket() throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:50").createRfcommSocketToServiceRecord(null);
    }

    /** What reached the other end since the last call. */
    static String sent() throws Exception {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    /** Starts Title from the launcher, picks the radio, presses the button and lets Splash pass. */
    static Intent choose(int radio, int button) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Title.class.getName(), launch.getComponent().getClassName());
        Title title = Robolectric.buildActivity(Title.class, launch).setup().get();
        title.findViewById(radio).performClick();
        title.findViewById(button).performClick();
        Splash splash = Robolectric.buildActivity(Splash.class, shadowOf(title).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, int radio, int button) {
        return Robolectric.buildActivity(screen, choose(radio, button)).setup();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void click(Activity activity, int button) {
        touch(activity.findViewById(button), MotionEvent.ACTION_DOWN, 0, 0);
        touch(activity.findViewById(button), MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void titleOpensTheChosenScreenWithTheMode() {
        int[][] choices = {{R.id.wifiradio, R.id.mouse}, {R.id.btradio, R.id.mouse}, {R.id.wifiradio, R.id.joystick}, {R.id.btradio, R.id.joystick}};
        for (int[] choice : choices) {
            Intent opened = choose(choice[0], choice[1]);
            Class<?> screen = choice[1] == R.id.mouse ? MainActivity.class : TrackActivity.class;
            assertEquals(screen.getName(), opened.getComponent().getClassName());
            assertEquals(choice[0] == R.id.wifiradio, opened.getBooleanExtra("mode", choice[0] != R.id.wifiradio));
        }

        // Turning the device recreates Title, and the new one still opens Splash.
        Title turned = Robolectric.buildActivity(Title.class).setup().recreate().get();
        turned.findViewById(R.id.mouse).performClick();
        assertEquals(Splash.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mouseClicksReachTheComputerAndBackDisconnects() throws Exception {
        pair(BluetoothClass.Device.Major.COMPUTER);
        ActivityController<MainActivity> main = open(MainActivity.class, R.id.btradio, R.id.mouse);
        click(main.get(), R.id.lClick);
        click(main.get(), R.id.rClick);
        assertEquals("left down\nleft up\nright down\nright up\n", sent());

        main.get().back(null);
        assertTrue(main.get().isFinishing());
        assertEquals(R.anim.flyout, shadowOf(main.get()).getPendingTransitionExitAnimationResourceId());
        main.pause().stop().destroy();
        assertFalse(socket().isConnected());
    }

    @Test
    public void wifiGoesThroughThePhoneAndFailingToConnectCloses() throws Exception {
        pair(BluetoothClass.Device.Major.COMPUTER);
        MainActivity main = open(MainActivity.class, R.id.wifiradio, R.id.mouse).get();
        assertTrue(main.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(socket().isConnected());

        pair(BluetoothClass.Device.Major.PHONE);
        main = open(MainActivity.class, R.id.wifiradio, R.id.mouse).get();
        assertFalse(main.isFinishing());
        assertTrue(socket().isConnected());

        socket().close();
        TrackActivity track = open(TrackActivity.class, R.id.wifiradio, R.id.joystick).get();
        assertTrue(track.isFinishing());
    }

    @Test
    public void tiltPastTheDeadZoneMoves() throws Exception {
        pair(BluetoothClass.Device.Major.COMPUTER);
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("A_invertX", true).apply();
        MainActivity main = open(MainActivity.class, R.id.btradio, R.id.mouse).get();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        main.findViewById(R.id.toggle).performClick();
        assertTrue(shadowOf(sensors).hasListener(main));
        for (float x : new float[]{0.2f, 0.205f, 0.7f})
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0, 0}).build());
        assertEquals("move -0.5 -0.0\n", sent());

        main.findViewById(R.id.toggle).performClick();
        assertFalse(shadowOf(sensors).hasListener(main));
    }

    @Test
    public void sensitivityIsRestoredOnEachScreen() {
        pair(BluetoothClass.Device.Major.COMPUTER);
        Object[][] screens = {{MainActivity.class, R.id.mouse}, {TrackActivity.class, R.id.joystick}};
        for (Object[] screen : screens) {
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            Activity first = open(type, R.id.btradio, (Integer) screen[1]).get();
            ((SeekBar) first.findViewById(R.id.sensitivity)).setProgress(10);
            Activity again = open(type, R.id.btradio, (Integer) screen[1]).get();
            assertEquals(10, ((SeekBar) again.findViewById(R.id.sensitivity)).getProgress());
        }
    }

    @Test
    public void joystickDragTapAndHold() throws Exception {
        pair(BluetoothClass.Device.Major.COMPUTER);
        TrackActivity track = open(TrackActivity.class, R.id.btradio, R.id.joystick).get();
        View joystick = track.findViewById(R.id.joystick);
        float x = joystick.getWidth() / 2f, y = joystick.getHeight() / 2f;

        touch(joystick, MotionEvent.ACTION_DOWN, x, y);
        touch(joystick, MotionEvent.ACTION_MOVE, x + joystick.getWidth(), y);
        touch(joystick, MotionEvent.ACTION_UP, x + joystick.getWidth(), y);
        String[] move = sent().split(" ");
        assertEquals("move", move[0]);
        assertEquals(-10, Float.parseFloat(move[1]), 1e-4);
        assertEquals("-0.0\n", move[2]);

        touch(joystick, MotionEvent.ACTION_DOWN, x, y);
        touch(joystick, MotionEvent.ACTION_UP, x, y);
        assertEquals("left down\nleft up\n", sent());

        touch(joystick, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(joystick, MotionEvent.ACTION_UP, x, y);
        assertEquals("right down\nright up\n", sent());
    }
}
