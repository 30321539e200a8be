// Stand-in for com.clj.fastble.BleManager (library FastBle 2.3.x, not served): BLE scan, connect,
// notify and write, working over the Beidou box stand-in (standin.BeidouBox) instead of the radio.
// A scan finds the box while it is switched on; a connection is a link to it: write() hands the
// bytes to the box, and what the box sends comes back through the notify callback in chunks of at
// most 20 bytes (one BLE notification each). Every callback runs on the main looper, as in FastBle.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.BeidouBox;

public class BleManager {

    /** Largest piece one BLE packet carries */
    private static final int PACKET_SIZE = 20;

    private static BleManager instance;

    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            finishScan();
        }
    };
    private Handler mainHandler;
    private final Map<String, Connection> connections = new HashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---------------------------------------------------------------- scan

    /**
     * Starts a scan: the box in range (if switched on) is reported through onScanning; the scan
     * finishes after the rule's time-out or on cancelScan.
     */
    public void scan(final BleScanCallback callback) {
        if (scanState == BleScanState.STATE_SCANNING || !isBlueEnable()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = callback;
        scanResults.clear();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        });
        BeidouBox box = BeidouBox.getInstance();
        if (box.isPoweredOn()) {
            final BleDevice found = deviceFor(box.getMac(), box.getBleName());
            post(new Runnable() {
                @Override
                public void run() {
                    if (scanCallback == callback && scanState == BleScanState.STATE_SCANNING) {
                        scanResults.add(found);
                        callback.onScanning(found);
                    }
                }
            });
        }
        handler().postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scanState == BleScanState.STATE_SCANNING) {
            handler().removeCallbacks(scanTimeout);
            finishScan();
        }
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    private void finishScan() {
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> results = new ArrayList<>(scanResults);
        scanState = BleScanState.STATE_IDLE;
        scanCallback = null;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFinished(results);
                }
            });
        }
    }

    // ---------------------------------------------------------------- connection

    /**
     * Connects to the device with this MAC address: succeeds when it is the box in range and the box
     * is switched on, else onConnectFail.
     */
    public BleDevice connect(String mac, final BleGattCallback callback) {
        final BeidouBox box = BeidouBox.getInstance();
        // Bluetooth being off is not checked here, whereas FastBle fails the connect at once when
        // the adapter is disabled; an unreachable address also fails straight away, while FastBle
        // reports the failure only after its connect time-out or a GATT error.
        final boolean reachable = box.isPoweredOn() && box.getMac().equalsIgnoreCase(mac);
        final BleDevice bleDevice = deviceFor(mac, reachable ? box.getBleName() : null);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        if (!reachable) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
            });
            return bleDevice;
        }
        Connection old;
        final Connection connection = new Connection(box, bleDevice, callback);
        synchronized (connections) {
            old = connections.put(bleDevice.getMac(), connection);
        }
        if (old != null) {
            old.box.detach(old);
        }
        box.attach(connection);
        post(new Runnable() {
            @Override
            public void run() {
                // The gatt argument is always null and the status 0 in this stub, where FastBle
                // passes the live BluetoothGatt and the GATT status.
                callback.onConnectSuccess(bleDevice, null, 0);
            }
        });
        return bleDevice;
    }

    public void disconnect(BleDevice bleDevice) {
        final Connection connection = remove(bleDevice);
        if (connection != null) {
            connection.box.detach(connection);
            post(new Runnable() {
                @Override
                public void run() {
                    // As with onConnectSuccess, no BluetoothGatt is passed here, unlike FastBle.
                    connection.gattCallback.onDisConnected(true, connection.device, null, 0);
                }
            });
        }
    }

    public boolean isConnected(BleDevice bleDevice) {
        return find(bleDevice) != null;
    }

    /** The services of the connected device (empty when not connected) */
    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        Connection connection = find(bleDevice);
        List<BluetoothGattService> services = new ArrayList<>();
        if (connection != null) {
            services.add(connection.service);
        }
        return services;
    }

    public List<BluetoothGattCharacteristic> getBluetoothGattCharacteristics(BluetoothGattService service) {
        return service.getCharacteristics();
    }

    // ---------------------------------------------------------------- I/O

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        Connection connection = find(bleDevice);
        if (connection == null || !connection.box.getServiceUuid().equalsIgnoreCase(uuidService)
                || !connection.box.getNotifyUuid().equalsIgnoreCase(uuidNotify)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
                }
            });
            return;
        }
        connection.notifyCallback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                // Success is reported at once here, while FastBle reports it only after the
                // client-configuration descriptor write has completed.
                callback.onNotifySuccess();
            }
        });
    }

    /**
     * Writes the data in packets of at most 20 bytes; each packet reaches the box and is reported
     * through onWriteSuccess(current, total, packet).
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        Connection connection = find(bleDevice);
        if (connection == null || data == null || !connection.box.getServiceUuid().equalsIgnoreCase(uuidService)
                || !connection.box.getWriteUuid().equalsIgnoreCase(uuidWrite)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
                }
            });
            return;
        }
        final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        for (int i = 0; i < total; i++) {
            final byte[] packet = piece(data, i * PACKET_SIZE);
            // Every packet reaches the box at once in this loop, whereas FastBle's split writer
            // sends the next packet only after the previous write has completed; an empty array
            // gives total 0, so no callback fires at all.
            connection.box.receive(packet);
            final int current = i + 1;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteSuccess(current, total, packet);
                }
            });
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A link to the box: what the box sends is notified in 20-byte chunks. */
    private class Connection implements BeidouBox.Link {
        final BeidouBox box;
        final BleDevice device;
        final BleGattCallback gattCallback;
        final BluetoothGattService service;
        volatile BleNotifyCallback notifyCallback;

        Connection(BeidouBox box, BleDevice device, BleGattCallback gattCallback) {
            this.box = box;
            this.device = device;
            this.gattCallback = gattCallback;
            service = new BluetoothGattService(UUID.fromString(box.getServiceUuid()), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            if (box.getWriteUuid().equalsIgnoreCase(box.getNotifyUuid())) {
                service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(box.getWriteUuid()),
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
            } else {
                service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(box.getWriteUuid()),
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE));
                service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(box.getNotifyUuid()),
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
            }
        }

        @Override
        public void onFrame(byte[] frame) {
            for (int i = 0; i < frame.length; i += PACKET_SIZE) {
                final byte[] chunk = piece(frame, i);
                post(new Runnable() {
                    @Override
                    public void run() {
                        BleNotifyCallback callback = notifyCallback;
                        if (callback != null && isConnected(device)) {
                            callback.onCharacteristicChanged(chunk);
                        }
                    }
                });
            }
        }

        @Override
        public void onLost() {
            if (remove(device) == this) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        gattCallback.onDisConnected(false, device, null, 0);
                    }
                });
            }
        }
    }

    private Connection find(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        synchronized (connections) {
            return connections.get(bleDevice.getMac());
        }
    }

    private Connection remove(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        synchronized (connections) {
            return connections.remove(bleDevice.getMac());
        }
    }

    /**
     * The Android device object for a MAC address. Under Robolectric the shadow device is given the
     * advertised name too, so BluetoothDevice.getName() shows it as a radio would.
     */
    private static BleDevice deviceFor(String mac, String name) {
        BluetoothDevice device = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
            // An address that fails checkBluetoothAddress leaves the device null here, whereas
            // BluetoothAdapter.getRemoteDevice, which FastBle's connect(mac) calls directly,
            // throws IllegalArgumentException for it.
            device = adapter.getRemoteDevice(mac);
            if (name != null) {
                try {
                    Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                            .getMethod("extract", Object.class).invoke(null, device);
                    shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
                } catch (Exception | LinkageError e) {
                    // on a device the radio supplies the name
                }
            }
        }
        // The RSSI is fixed at -60 in this stub, where FastBle reports the signal strength the
        // scan measured.
        return new BleDevice(device, mac, name, -60);
    }

    private static byte[] piece(byte[] data, int from) {
        int len = Math.min(PACKET_SIZE, data.length - from);
        byte[] out = new byte[len];
        System.arraycopy(data, from, out, 0, len);
        return out;
    }

    private synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void post(Runnable r) {
        handler().post(r);
    }
}
