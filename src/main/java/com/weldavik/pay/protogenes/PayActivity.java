/*
 * Hosts the payment step. It reads the currency tag, the CurrencyInfo, the trial flag and the
 * selected spec index that CouponActivity puts in the intent. It passes them to
 * PayTypeFragment.newInstance and places the fragment in the activity's container.
 */
package com.weldavik.pay.protogenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.pay.info.CurrencyInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class PayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_pay);

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");

        // Deserialized from the extra that CouponActivity writes with putExtra; it is null if the
        // extra is absent.
        CurrencyInfo currencyInfo = (CurrencyInfo) intent.getSerializableExtra("data");

        boolean isTrial = intent.getBooleanExtra("isTrial", false);
        // Defaults to the first spec when no index is passed.
        int selectPosition = intent.getIntExtra("selectPosition", 0);
        PayTypeFragment fragment = PayTypeFragment.newInstance(from, currencyInfo, selectPosition, isTrial);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged "PayFragment" so it can be looked up later by that tag. The
        // GrowingIO agent is told about the replace before the transaction is committed.
        FragmentTransaction replaced = transaction.replace(R.id.pay_activity_fragment_container, fragment, "PayFragment");
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.pay_activity_fragment_container, fragment, "PayFragment", replaced);
        replaced.commit();
    }
}
