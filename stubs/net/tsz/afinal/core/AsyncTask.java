// Stand-in for net.tsz.afinal.core.AsyncTask (library afinal, not served): a thin wrapper over
// android.os.AsyncTask; doInBackground runs on a background executor, onPostExecute on the main
// looper.
package net.tsz.afinal.core;

import java.util.concurrent.Executor;

/**
 * Forwards only doInBackground and onPostExecute to a wrapped android.os.AsyncTask, so progress,
 * pre-execute and cancellation hooks are not offered here.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private final android.os.AsyncTask<Params, Progress, Result> task =
            new android.os.AsyncTask<Params, Progress, Result>() {
                @Override
                protected Result doInBackground(Params... params) {
                    return AsyncTask.this.doInBackground(params);
                }

                @Override
                protected void onPostExecute(Result result) {
                    AsyncTask.this.onPostExecute(result);
                }
            };

    /**
     * Runs on a background thread with the parameters given to execute.
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with the result of doInBackground.
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Starts the task on the framework's thread pool, so one long task does not hold up the others.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }

    /**
     * Starts the task on the given executor.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        task.executeOnExecutor(exec, params);
        return this;
    }
}
