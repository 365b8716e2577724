package com.talvotro.webservice;

import android.app.Activity;

/**
 * The Class CustomAsyncTaskVoid.
 */
public abstract class CustomAsyncTaskVoid extends
        CustomAsyncTask<Void, Void, Void> {

    /**
     * Instantiates a new custom async task void.
     *
     * @param activity the activity
     */
    public CustomAsyncTaskVoid(Activity activity) {
        super(activity);
    }

    /**
     * On post execute internal.
     */
    protected abstract void onPostExecuteInternal();

    /**
     * Adapts the typed result callback to the parameterless onPostExecuteInternal, because the
     * result is always null.
     */
    @Override
    protected void onPostExecuteCustom(Void result) {
        onPostExecuteInternal();
    }

    /**
     * Do in background internal.
     */
    protected abstract void doInBackgroundInternal();

    @Override
    protected Void doInBackground(Void... params) {
        doInBackgroundInternal();
        // Void has no instances, so null is the only value that can be returned.
        return null;
    }
}
