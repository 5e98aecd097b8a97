package com.quabevik.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The "open in browser?" dialog of QuabevikBrowser: the positive button opens currentUrl in the
 * system browser.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    private QuabevikBrowser browser;

    DialogClickListener(QuabevikBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(browser.currentUrl)));
            } catch (Exception e) {
            }
        }
        dialog.dismiss();
    }
}
