// Stand-in for com.clj.fastble.callback.BleWriteCallback (library FastBle 2.3.x, not served):
// write results, one onWriteSuccess per packet written, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
