package com.weldavik.pay;

import android.content.Intent;

import com.weldavik.activity.LoginActivity;
import com.weldavik.pay.protogenes.PayActivity;
import com.weldavik.pay.protogenes.SelectProductActivity;

import org.robolectric.RuntimeEnvironment;


import standin.AccountRoutes;
import standin.PayRoutes;
import standin.StandInServer;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.assertEquals;

/** What the pay tests do as a user: sign in, walk the mall to the payment screen, tap what shows a text. */
final class Shop {
    static void signIn() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        perform("type:et_email=" + AccountRoutes.READER_EMAIL);
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit");
    }

    /** Signed in, from the mall's product list (as the non-Google channels open it) to the payment of goods and package. */
    static void openPayment(String goods, String spec) throws Exception {
        signIn();
        open(new Intent(RuntimeEnvironment.getApplication(), SelectProductActivity.class));
        tapText(goods);
        android.webkit.WebView intro = top().findViewById(com.weldavik.R.id.product_content);
        org.robolectric.Shadows.shadowOf(intro).getWebViewClient().onPageFinished(intro, ""); // its page loaded: the loading dialog goes
        perform("tap:tv_submit");
        tapText(spec);
        perform("tap:tv_submit");
        assertEquals(PayActivity.class, top().getClass());
    }

    /** Taps the row or button that shows this text (in the dialogs first, then the screen). */
    static void tapText(String text) throws Exception {
        if (!tapOn(text)) throw new AssertionError("nothing shows " + text + " in " + texts());
        settle();
    }

    static boolean shown(String idName) {
        return top().findViewById(top().getResources().getIdentifier(idName, "id", top().getPackageName())).isShown();
    }

    /** The requests the server had for this path. */
    static long requests(String path) throws Exception {
        return StandInServer.start().log.stream().filter(r -> r.path.equals(path)).count();
    }

    /** The requests the server had for this path that named this text (in the query or body). */
    static long requests(String path, String text) throws Exception {
        return StandInServer.start().log.stream().filter(r -> r.path.equals(path) && (r.query + r.bodyText()).contains(text)).count();
    }

    /** The newest order the server keeps. */
    static PayRoutes.Order lastOrder() {
        return PayRoutes.orders.values().stream().max((a, b) -> a.sn.compareTo(b.sn)).orElse(null);
    }
}
