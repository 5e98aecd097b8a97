/*
 * Base for tasks that have only a Context, not an Activity: it keeps the context and runs the
 * network check before each background run, with no dialog.
 */
package com.weldavik.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weldavik.util.NetworkUtils;

public abstract class ContextTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    Context context;

    public ContextTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        NetworkUtils.checkNetwork(context, true);
    }
}
