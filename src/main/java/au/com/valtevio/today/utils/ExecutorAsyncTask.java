/*
 * AsyncTask base that adds executeWithExecutor, which forwards to executeOnExecutor so the caller
 * chooses which Executor runs the task.
 */
package au.com.valtevio.today.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public abstract class ExecutorAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public AsyncTask<Params, Progress, Result> executeWithExecutor(Executor executor, Params... params) {
        return executeOnExecutor(executor, params);
    }

}
