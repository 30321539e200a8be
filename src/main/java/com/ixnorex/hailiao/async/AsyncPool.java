/*
 * Runs ExecuteTask objects on a shared pool of at most eight threads, or on a fresh thread, and
 * tracks the tasks in flight so one task object is not started twice. When onDo ends, each task's
 * run removes it from that set through onTaskFinished, and only then can the same object be added
 * again. Tasks count as the same by equals, which ExecuteTask itself does not override.
 */
package com.ixnorex.hailiao.async;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类功能描述: 后台任务池
 * <p>
 * addTask 把任务放进线程池排队执行；同一个任务在排队或执行中时不会再次加入。
 * addInstantTask 不排队，立即在新线程执行。removeTask 只能移除还在排队的任务。
 */
public class AsyncPool {

    /** 同时执行的任务数 */
    private static final int POOL_SIZE = 8;

    private static AsyncPool asyncPool;

    private final ThreadPoolExecutor executor;

    /** 排队或执行中的任务 */
    private final Set<ExecuteTask> activeTasks = Collections.synchronizedSet(new HashSet<ExecuteTask>());

    public static synchronized AsyncPool getInstance() {
        if (asyncPool == null) {
            asyncPool = new AsyncPool();
        }
        return asyncPool;
    }

    private AsyncPool() {
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core size equals maximum size and the queue is unbounded, so extra tasks wait instead of
        // adding threads. Idle threads end after 30 seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 加入任务排队执行；该任务已在排队或执行中时忽略
     */
    public void addTask(ExecuteTask task) {
        // Set.add returns false for a task already present, which makes a duplicate add do
        // nothing.
        if (task == null || !activeTasks.add(task)) {
            return;
        }
        task.isInterrupted = false;
        executor.execute(task);
    }

    /**
     * 立即在新线程执行任务，不排队；该任务已在排队或执行中时忽略
     */
    public void addInstantTask(ExecuteTask task) {
        if (task == null || !activeTasks.add(task)) {
            return;
        }
        task.isInterrupted = false;
        new Thread(task, "AsyncPool-instant").start();
    }

    /**
     * 移除任务：还在排队的不再执行，已开始执行的被标记为中断
     *
     * @return 是否从队列中移除了
     */
    public boolean removeTask(ExecuteTask task) {
        if (task != null) {
            task.isInterrupted = true;
        }
        // executor.remove only succeeds for tasks still queued. A running or instant task is only
        // flagged, and stays in activeTasks until its run finishes.
        if (task != null && executor.remove(task)) {
            activeTasks.remove(task);
            return true;
        }
        return false;
    }

    /**
     * 任务执行结束（由 ExecuteTask 调用）
     */
    void onTaskFinished(ExecuteTask task) {
        activeTasks.remove(task);
    }
}
