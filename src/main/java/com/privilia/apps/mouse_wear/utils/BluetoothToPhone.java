package com.privilia.apps.mouse_wear.utils;

import android.bluetooth.BluetoothClass;
import android.content.Context;

/**
 * Sends to the paired phone, which passes it on to the computer.
 */
public class BluetoothToPhone extends Sender {

    public BluetoothToPhone(Context context) {
        super(BluetoothClass.Device.Major.PHONE);
    }
}
