/*
 * Robolectric tests of buying and subscriptions, run through the app's screens with helpers
 * imported from Shop and StartProgram. They cover the store-priced product list whose buy ends
 * cancelled, the mall path from product through package to payment, and an order with a voucher
 * and a note that is left unpaid. They also cover restoring with nothing bought, the links on the
 * subscription page, and a paid order reaching the success page. Order state is read, and in one
 * test changed, through PayRoutes.Order objects.
 */
package com.weldavik.pay;

import android.content.Intent;
import android.net.Uri;

import com.weldavik.activity.MySubscriptionActivity;
import com.weldavik.activity.SettingActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.pay.protogenes.CouponActivity;
import com.weldavik.pay.protogenes.PayActivity;
import com.weldavik.pay.protogenes.SelectProductActivity;
import com.weldavik.pay.protogenes.SubscribeSuccessfulActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PayRoutes;

import static com.weldavik.pay.Shop.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/**
 * Runs every test under Robolectric, so the activities start without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void googleProductsShowTheStorePricesAndABuyEndsCancelled() throws Exception {
        signIn();
        open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        perform("tap:ll_buy");
        assertEquals(SelectProductActivityGoogle.class, top().getClass());
        assertTrue(texts().containsAll(List.of("Monthly", "$9.99/month", "Annual", "$59.99/year", "$99.99", "Student", "$4.99/month")));
        perform("tap:tv_submit");
        // The buy ends with a cancelled toast, and the product screen stays on top.
        assertEquals("Payment has been cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectProductActivityGoogle.class, top().getClass());
    }

    @Test
    public void mallGoodsLeadThroughPackagesToThePayment() throws Exception {
        signIn();
        open(new Intent(RuntimeEnvironment.getApplication(), SelectProductActivity.class));
        assertTrue(texts().containsAll(List.of("Premium Digital", "$ 9.99", "$ 12.99", "Premium Digital (China)", "￥ 30.0")));
        tapText("Premium Digital");
        perform("tap:tv_submit");
        assertEquals(CouponActivity.class, top().getClass());
        // The coupon screen shows the reader's e-mail and the package prices; the annual price is
        // written $ 99 here and $99.0 on the payment screen.
        assertTrue(texts().containsAll(List.of("reader@mail.example", "Monthly", "$ 9.99", "Annual", "$ 99")));
        tapText("Annual");
        perform("tap:tv_submit");
        assertEquals(PayActivity.class, top().getClass());
        assertTrue(texts().containsAll(List.of("reader@mail.example", "$99.0")));
    }

    @Test
    public void payPalOrderWithVoucherAndNoteIsMadeAndStaysUnpaid() throws Exception {
        openPayment("Premium Digital", "Monthly");
        perform("tap:tv_discount");
        tapText("$2 off");
        perform("tap:tv_submit");
        perform("tap:tv_note");
        perform("type:et_note=Invoice to the office");
        perform("tap:tv_submit");
        perform("tap:tv_submit");
        PayRoutes.Order order = lastOrder();
        // Price, discount, amount paid, voucher and type in one string: 9.99 less 2.0 gives 7.99.
        assertEquals("9.99/2.0/7.99/V2OFF/5", order.price + "/" + order.discountAmt + "/" + order.realPayAmount + "/" + order.voucherId + "/" + order.type);
        assertTrue(order.external.contains("Invoice to the office"));
        assertEquals(ZenmenixLinkActivity.class, top().getClass());
        // The checkout link's token is the order's sn.
        assertEquals("https://www.paypal.example/checkoutnow.html?token=" + order.sn, top().getIntent().getStringExtra("url"));
        perform("back");
        settle();
        assertEquals(PayActivity.class, top().getClass());
        // Going back from the checkout page returns to the payment screen and leaves the order
        // NOTPAY.
        assertEquals("NOTPAY", order.status);
    }

    @Test
    public void restoreWithNothingBoughtSaysSo() throws Exception {
        signIn();
        open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        perform("tap:ll_subscription");
        assertEquals(MySubscriptionActivity.class, top().getClass());
        perform("tap:ll_synchronization");
        // Synchronising with nothing bought ends in this toast.
        assertEquals("No purchases to restore.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mySubscriptionOpensItsPagesAndTheStore() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MySubscriptionActivity.class));
        // Each row id paired with the page name its link must end in.
        String[][] rows = {{"ll_record", "currentGoogle"}, {"ll_history", "historyGoogle"}, {"ll_redeem", "redeemGoogle"}};
        for (String[] row : rows) {
            perform("tap:" + row[0]);
            assertEquals(ZenmenixLinkActivity.class, top().getClass());
            assertEquals("https://u.newsglobal.example/user/" + row[1] + ".html", top().getIntent().getStringExtra("url"));
            perform("back");
        }
        perform("tap:ll_google_subscription");
        // The store row sends an ACTION_VIEW intent for the subscriptions page, read as the last
        // sent intent.
        Intent store = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions"), store.getData());
    }

    @Test
    public void aPaidOrderShowsTheSuccessPage() throws Exception {
        openPayment("Premium Digital", "Monthly");
        perform("tap:tv_submit");
        PayRoutes.Order order = lastOrder();
        // Rights requests are counted before payment, so the later comparison proves a new
        // getPowerStatus call after success.
        long rights = requests("/api/getPowerStatus.jsp");
        // The buyer pays on the PayPal page: the test, as PayPal, tells the mall so.
        order.status = "SUCCESS";
        settle();
        // Once settled after the status change, the app is on the success page, which lists the
        // e-mail, product, amount and order sn.
        assertEquals(SubscribeSuccessfulActivity.class, top().getClass());
        assertTrue(texts().containsAll(List.of("reader@mail.example", "Premium Digital", "$7.99", order.sn)));
        assertTrue(requests("/api/getPowerStatus.jsp") > rights);
    }
}
