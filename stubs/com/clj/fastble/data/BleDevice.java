// Stand-in for com.clj.fastble.data.BleDevice (library FastBle 2.3.x, not served): a device found
// by a scan: the Android BluetoothDevice, the name it advertises and its signal strength.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;
    private final String name;
    private final String mac;
    private final int rssi;

    /**
     * Unlike FastBle, name and MAC are passed in, and rssi has no getter.
     */
    public BleDevice(BluetoothDevice device, String mac, String name, int rssi) {
        this.device = device;
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The advertised name (null when the device advertises none) */
    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

}
