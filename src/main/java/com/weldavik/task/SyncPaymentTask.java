/*
 * Syncs payment status in one of two directions without a dialog or network check. With local true
 * it calls the parameterless sync; otherwise it uploads the given status bean. The result is only
 * used to report failures.
 */
package com.weldavik.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.weldavik.api.PaymentStatusSync;
import com.weldavik.db.bean.SyncPaymentStatusBean;
import com.weldavik.network.info.TitledCountInfo;
import com.weldavik.util.ToastUtils;

public class SyncPaymentTask extends AsyncTask<Void, Void, TitledCountInfo> {

    Activity activity;
    SyncPaymentStatusBean statusBean;
    boolean local = false;

    public SyncPaymentTask(Activity activity, SyncPaymentStatusBean statusBean, boolean local) {
        Log.e("SyncPayment", local + "");
        this.activity = activity;
        this.statusBean = statusBean;
        this.local = local;
    }

    @Override
    protected TitledCountInfo doInBackground(Void... params) {
        Log.e("SyncPayment_doIn", local + "");
        if (local)
            return PaymentStatusSync.syncPaymentStatus();
        else
            return PaymentStatusSync.uploadPaymentStatus(statusBean);
    }

    @Override
    protected void onPostExecute(TitledCountInfo countInfo) {
        super.onPostExecute(countInfo);
        // A null result ends here with no feedback, and code 0 shows nothing either. Only a
        // nonzero code with a non-empty msg produces a toast.
        if (countInfo == null)
            return;

        if (countInfo.code == 0) {
            int count = countInfo.status;
        } else {
            if (!TextUtils.isEmpty(countInfo.msg)) {
                ToastUtils.showToast(activity, countInfo.msg);
            }
        }
    }
}
