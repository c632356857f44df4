package com.privilia.apps.mouse_wear.utils;

import android.bluetooth.BluetoothClass;
import android.content.Context;

/**
 * Sends straight to the paired computer.
 */
public class BluetoothToComputer extends Sender {

    public BluetoothToComputer(Context context) {
        super(BluetoothClass.Device.Major.COMPUTER);
    }
}
