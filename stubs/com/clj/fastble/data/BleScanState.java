// Stand-in for com.clj.fastble.data.BleScanState (library FastBle 2.3.x, not served): whether a
// scan is running.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
