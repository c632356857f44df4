package com.privilia.apps.mouse_wear;

import android.bluetooth.BluetoothClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, which stands in for the device, its Bluetooth and the paired
 * computer: Bluetooth and Mouse are picked in Title, and a left click is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        MouseWearTest.pair(BluetoothClass.Device.Major.COMPUTER);
        MainActivity main = MouseWearTest.open(MainActivity.class, R.id.btradio, R.id.mouse).get();
        MouseWearTest.click(main, R.id.lClick);
        System.out.print("Reached the computer:\n" + MouseWearTest.sent());
    }
}
