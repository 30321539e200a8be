/*
 * Wraps a unit of background work. run calls onDo, logs any exception, tells AsyncPool the task is
 * over, then posts the result to the listener on the main thread through a Handler bound to the
 * main Looper.
 */
package com.ixnorex.hailiao.async;

import android.os.Handler;
import android.os.Looper;

import com.ixnorex.hailiao.util.LogUtils;

/**
 * 类功能描述: 在 AsyncPool 中执行的后台任务
 * <p>
 * onDo() 在后台线程执行，其返回值在主线程交给 TaskListener.onComplete。
 */
public abstract class ExecuteTask implements Runnable {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final TaskListener taskListener;

    /** 任务被移除（中断）后为 true，onDo 中的循环据此退出 */
    protected volatile boolean isInterrupted;

    /** 任务标记（如正在处理的轨迹 id） */
    private String flag;

    public ExecuteTask() {
        this(null);
    }

    public ExecuteTask(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * 后台执行的内容
     *
     * @return 交给 TaskListener 的结果
     */
    public abstract Object onDo();

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public void run() {
        Object result = null;
        try {
            result = onDo();
        } catch (Exception e) {
            LogUtils.e("ExecuteTask", "task " + flag + " failed: " + e);
            e.printStackTrace();
        } finally {
            // This call sits in finally so that a failing onDo still leaves the pool's active set.
            // It runs before the listener is posted, so the task can be added again before
            // onComplete runs.
            AsyncPool.getInstance().onTaskFinished(this);
        }
        // The listener is called even when onDo threw (with null) or when the task was
        // interrupted.
        if (taskListener != null) {
            final Object data = result;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    taskListener.onComplete(data);
                }
            });
        }
    }
}
