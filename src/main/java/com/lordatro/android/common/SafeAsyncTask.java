/*
 * AsyncTask base class that catches anything thrown in the background work or the post-execute
 * hooks. Subclasses override safeDoInBackground, safeOnPostExecute and handleError instead of the
 * final AsyncTask methods.
 */
package com.lordatro.android.common;

import android.os.AsyncTask;
import android.util.Log;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private Throwable mException;

    @Override
    protected final Result doInBackground(Params... pParams) {
        try {
            return safeDoInBackground(pParams);
        } catch (Throwable e) {
            // The stored throwable makes onPostExecute call handleError instead of
            // safeOnPostExecute, and the result passed on is null.
            mException = e;
        }
        Log.e("DoInBackground", "Do in background threw an exception", mException);
        return null;
    }

    @Override
    protected final void onPostExecute(Result pResult) {
        try {
            super.onPostExecute(pResult);
            if (mException == null) {
                safeOnPostExecute(pResult);
            } else {
                handleError(mException);
            }
        } catch (Throwable t) {
            Log.e("onPostExecute", "onPostExecute threw an exception", t);
        }
    }


    protected void handleError(Throwable t) {
    }

    protected void safeOnPostExecute(Result pResult) {
    }

    protected Result safeDoInBackground(Params[] pParams) throws Exception {
        return null;
    }

}
