/*
 * Base for the app's background tasks. Subclasses run process() in doInBackground and report a
 * Boolean, which then drives the error hook and the post callback on the UI thread.
 */
package com.mitalin.android.ui.general.async;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.mitalin.android.sdk.exceptions.SDKException;

import java.io.IOException;

public abstract class MitalinAsyncTask extends AsyncTask<Void, Void, Boolean> {
    protected SDKException e;

    @Override
    protected void onPostExecute(Boolean result) {
        // post always runs; when the result is false, it runs after the error hook.
        if (!result) {
            onPostExecuteError();
        }

        post(result);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void execute() {
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets these
        // tasks run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.executeOnExecutor(MitalinAsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            // This calls AsyncTask's varargs execute, not this method, so there is no recursion.
            this.execute(new Void[] {null});
        }
    }

    protected abstract void process() throws SDKException, IOException;
    protected abstract void post(boolean result);
    protected abstract void onPostExecuteError();
}
