// Stand-in for com.clj.fastble.callback.BleNotifyCallback (library FastBle 2.3.x, not served):
// notification events; every chunk the device notifies arrives in onCharacteristicChanged on the
// main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
