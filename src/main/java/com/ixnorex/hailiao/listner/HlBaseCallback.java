/*
 * A two-method callback that reports an outcome as a string, through either onSuccess or onFailed.
 */
package com.ixnorex.hailiao.listner;

/**
 * Description: 基类监听器
 */

public interface HlBaseCallback {
    void onSuccess(String data);

    void onFailed(String data);
}
