/*
 * Keeps the server's payment status in step with a pending record that AppPrefs stores per user.
 * syncPaymentStatus reloads that record and hands it to uploadPaymentStatus, which uploads it and
 * then either clears it or stores it again. A failed upload therefore stays pending for the next
 * sync.
 */
package com.weldavik.api;

import android.text.TextUtils;

import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.db.bean.SyncPaymentStatusBean;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.TitledCountInfo;
import com.weldavik.util.AppPrefs;

public class PaymentStatusSync {
    public static TitledCountInfo syncPaymentStatus() {
        // Returns null, without any request, when no user is logged in or when the uid has no
        // pending record.
        if (!AccountApi.isLoggedIn())
            return null;
        final String notSynced = AppPrefs.getInstance().getPaymentNotSynced(AccountApi.getUid());
        if (TextUtils.isEmpty(notSynced))
            return null;
        final SyncPaymentStatusBean bean = ZenmeNixJsonParser.parsePaymentStatus(notSynced);
        return uploadPaymentStatus(bean);
    }

    /**
     * 同步支付状态到服务器
     */
    public static TitledCountInfo uploadPaymentStatus(SyncPaymentStatusBean status) {
        final TitledCountInfo info = new TitledCountInfo();
        HttpResult rr = ApiRequests.syncPaymentStatus(status);
        if (rr.success) {
            final TitledCountInfo parsed = ZenmeNixJsonParser.parseSubscriptionInfo(rr.body);
            // A parsed status of 1 clears the pending record and any other status keeps it. A
            // nonzero code leaves the stored state as it was.
            if (parsed.code == 0) {
                if (parsed.status != 1) {
                    AppPrefs.getInstance().savePaymentNotSynced(status);
                } else {
                    AppPrefs.getInstance().clearPaymentNotSynced(status);
                }

            }
            return parsed;
        } else {
            AppPrefs.getInstance().savePaymentNotSynced(status);
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
