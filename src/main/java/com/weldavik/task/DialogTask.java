/*
 * Base for tasks tied to an Activity that can show a loading dialog around the background run. The
 * constructor builds the dialog only when asked to and when given an activity. onPreExecute runs
 * the network check and then shows the dialog, and onPostExecute dismisses it. Subclasses must
 * call through to these super methods for the dialog to appear and close.
 */
package com.weldavik.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.weldavik.util.NetworkUtils;

public abstract class DialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    Activity activity;
    private LoadingDialogHelper dialog;

    public DialogTask(Activity activity,
                      final DialogInterface.OnCancelListener cancelListener,
                      final boolean cancelTask, final boolean mayInterrupt, boolean showDialog, String msg) {
        this.activity = activity;
        // With showDialog false or a null activity, dialog stays null, and both lifecycle methods
        // check for that.
        if (!showDialog || activity == null)
            return;

        dialog = new LoadingDialogHelper(activity);
        if (msg != null)
            dialog.setMessage(msg);

        dialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (cancelTask) {
                    DialogTask.this.cancel(mayInterrupt);
                }
                if (cancelListener != null) {
                    cancelListener.onCancel(dialogInterface);
                }
            }
        });
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        NetworkUtils.checkNetwork(activity, true);
        if (dialog != null) {
            dialog.show();
        }
    }
}
