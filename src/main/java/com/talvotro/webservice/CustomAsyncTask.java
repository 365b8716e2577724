package com.talvotro.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import com.talvotro.R;
import com.talvotro.dialog.CustomConfirmationDialog;
import com.talvotro.dialog.CustomDialogImpostazioni;

/**
 * The Class CustomAsyncTask.
 *
 * @param <Params> the generic type
 * @param <Progress>
 * @param <Result> the generic type
 */
public abstract class CustomAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    /**
     * The frase progress bar.
     */
    private String fraseProgressBar;

    /**
     * The progress dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * The activity.
     */
    private Activity activity;

    /**
     * Instantiates a new custom async task.
     *
     * @param activity the activity
     */
    public CustomAsyncTask(Activity activity) {
        // A null activity is allowed. The task then has no default message, shows no dialog and
        // does not touch orientation.
        if (activity != null) {
            this.fraseProgressBar = activity.getResources().getString(
                    R.string.dialog_attesaOperazioneInCorso);
        }

        this.activity = activity;
    }

    /**
     * Instantiates a new custom async task.
     *
     * @param activity        the activity
     * @param fraseProgressBar the frase progress bar
     */
    public CustomAsyncTask(Activity activity, String fraseProgressBar) {
        this.fraseProgressBar = fraseProgressBar;
        this.activity = activity;
    }

    /**
     * Gets the show progress dialog.
     *
     * @return the show progress dialog
     */
    public Boolean getShowProgressDialog() {
        return showProgressDialog;
    }

    /**
     * Sets the show progress dialog.
     *
     * @param showProgressDialog the new show progress dialog
     */
    public void setShowProgressDialog(Boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * The show progress dialog.
     */
    private Boolean showProgressDialog = true;
    /**
     * Set when the user confirms closing or when showing the dialog fails. In that case
     * onPostExecute only runs onPostExecuteCustom and skips the dismiss and unlock.
     */
    private Boolean isClosed = false;

    @Override
    protected void onPreExecute() {
        if (activity != null) {
            // Orientation is fixed before the dialog appears, so a rotation does not recreate the
            // activity while the dialog is attached to it.
            lockScreenRotation();

            super.onPreExecute();

            try {
                if (showProgressDialog) {
                    // Arguments are an empty title, the message, indeterminate and cancelable.
                    // Back cancels the dialog and asks for confirmation instead of simply closing
                    // it.
                    progressDialog = ProgressDialog.show(
                            activity,
                            "",
                            fraseProgressBar,
                            true, true,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    CustomConfirmationDialog ccd = new CustomConfirmationDialog(
                                            activity,
                                            new CustomDialogImpostazioni("",
                                                    activity
                                                            .getString(R.string.confirm_custom_async_task_progress_dialog_closing),
                                                    true, true, activity)) {
                                        @Override
                                        public void onOk() {
                                            // cancel() is not called here, so doInBackground runs
                                            // on and onPostExecuteCustom still receives the
                                            // result.
                                            isClosed = true;
                                            activity.onBackPressed();
                                        }

                                        @Override
                                        public void onNo() {
                                        }
                                    };
                                    ccd.show();
                                }
                            });

                    progressDialog.show();
                }
            } catch (Exception e) {
                // If showing the dialog throws, the task is marked closed, so onPostExecute will
                // not try to dismiss it; the rotation lock is released here.
                isClosed = true;
                unlockScreenRotation();
            }
        } else {
            super.onPreExecute();
        }
    }

    /**
     * On post execute custom.
     *
     * @param result the result
     */
    protected abstract void onPostExecuteCustom(Result result);

    /**
     * On post execute final.
     *
     * @param result the result
     */
    @Override
    protected final void onPostExecute(Result result) {
        // onPostExecuteCustom runs while the dialog is still up, and the dismiss comes after it.
        if (activity != null && !isClosed) {
            onPostExecuteCustom(result);

            try {
                if (showProgressDialog) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            unlockScreenRotation();
        } else {
            onPostExecuteCustom(result);
        }
    }

    /**
     * Lock screen rotation.
     */
    private void lockScreenRotation() {
        // Only portrait and landscape are locked; any other orientation value leaves the requested
        // orientation as it was.
        final int orientation = activity.getResources().getConfiguration().orientation;

        switch (orientation) {
            case android.content.res.Configuration.ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /**
     * Unlock screen rotation.
     */
    private void unlockScreenRotation() {
        // UNSPECIFIED hands orientation back to the system, whatever the activity had requested
        // before the lock.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
