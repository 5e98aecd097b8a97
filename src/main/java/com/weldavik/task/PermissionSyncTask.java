/*
 * Runs a fetch-and-cache call in the background after ContextTask's network check and, on success,
 * posts a PowerEvent so subscribers can react.
 */
package com.weldavik.task;

import android.app.Activity;

import com.weldavik.api.CachingFetcher;
import com.weldavik.events.PowerEvent;
import com.weldavik.network.info.PagingInfo;

import org.greenrobot.eventbus.EventBus;

public class PermissionSyncTask extends ContextTask<Void, Void, PagingInfo> {

    Activity activity;

    public PermissionSyncTask(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected PagingInfo doInBackground(Void... params) {
        return CachingFetcher.fetchAndCache();
    }

    @Override
    protected void onPostExecute(PagingInfo pagingInfo) {
        super.onPostExecute(pagingInfo);

        // The event carries only a fixed action string and no data; a nonzero code posts nothing.
        if (pagingInfo.code == 0) {
            PowerEvent event = new PowerEvent();
            event.action = "权限同步成功";
            EventBus.getDefault().post(event);
        }
    }
}
