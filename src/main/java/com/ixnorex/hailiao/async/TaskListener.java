/*
 * Callback contract whose single hook receives an untyped completion result.
 */
package com.ixnorex.hailiao.async;

/**
 * 类功能描述: 任务监听器
 */
public interface TaskListener {
    void onComplete(Object obj);
}
