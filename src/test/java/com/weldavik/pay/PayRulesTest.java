/*
 * Robolectric tests of the mall's payment screen. Each test starts from begin(), walks to
 * PayActivity with Shop.openPayment, and then checks the prices, payment rows and voucher choices
 * it shows. Each test then reads what the server kept: the newest order through lastOrder, or how
 * many requests reached a path through requests. The cases are vouchers chosen and removed, a
 * trial package sold without vouchers, yuan goods with an optional phone number that end unpaid,
 * and order-status polling tied to the payment web page.
 */
package com.weldavik.pay;

import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.pay.protogenes.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PayRoutes;

import static com.weldavik.pay.Shop.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    /**
     * Runs before every test, so each test starts from whatever state begin() sets up.
     */
    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void theBestVoucherIsTakenOffAndTheMallAgreesWithTheSum() throws Exception {
        // Opens the annual package, priced $99, with the best voucher already applied.
        openPayment("Premium Digital", "Annual");
        // The reader holds $2 off and 12% off (pays 88%) for it; 12% of $99 is more. The expired $5 is not offered.
        assertTrue(texts().containsAll(List.of("$99.0", "-$11.88", "$87.12")));
        // While a voucher is applied only the PayPal row is shown; the card row comes back once
        // the voucher is removed.
        assertTrue(shown("iv_pay_pal"));
        assertFalse(shown("iv_credit_card") || shown("iv_pay_wx") || shown("iv_pay_ali"));
        perform("tap:tv_discount");
        // The voucher list shows both usable vouchers with their validity range.
        assertTrue(texts().containsAll(List.of("$2.0", "12%Off", "2024-01-01 to 2099-12-31")));
        assertFalse(texts().contains("$5.0"));
        // Picking "no coupon" and confirming with tv_submit brings back the full $99 with no
        // discount line.
        tapText("Do not use a coupon");
        perform("tap:tv_submit");
        assertTrue(texts().contains("$99.0") && !texts().contains("-$11.88"));
        assertTrue(shown("iv_credit_card"));
        perform("tap:tv_discount");
        // With the $2 voucher the total is 99 − 2.0 = 97.0, and the card row is hidden again.
        tapText("$2 off");
        perform("tap:tv_submit");
        assertTrue(texts().containsAll(List.of("-$2.0", "$97.0")));
        assertFalse(shown("iv_credit_card"));
        // This tv_submit is on the payment screen itself and places the order.
        perform("tap:tv_submit");
        PayRoutes.Order order = lastOrder();
        // Joining the order's fields with "/" checks in one comparison that the server kept the
        // same price, discount, sum and voucher the screen showed.
        assertEquals("99/2.0/97.0/V2OFF", order.price + "/" + order.discountAmt + "/" + order.realPayAmount + "/" + order.voucherId);
    }

    @Test
    public void aTrialPackageSellsAtItsTrialPriceWithoutVouchers() throws Exception {
        // A trial package shows its price and Total but neither the discount row (tv_discount) nor
        // the voucher row (tv_vo).
        openPayment("First Month Offer", "Monthly, first month offer");
        assertTrue(texts().containsAll(List.of("$0.99", "Total")));
        assertFalse(shown("tv_discount") || shown("tv_vo"));
        perform("tap:tv_submit");
        // String concatenation prints a null voucherId as "null", so this also proves no voucher
        // was sent.
        assertEquals("0.99/0.99/null", lastOrder().price + "/" + lastOrder().realPayAmount + "/" + lastOrder().voucherId);
    }

    @Test
    public void yuanGoodsArePaidByAlipayAndEndUnpaid() throws Exception {
        openPayment("Premium Digital (China)", "Monthly (CNY)");
        // 30.0 − 5.0 = 25.0, shown with the yuan sign.
        assertTrue(texts().containsAll(List.of("￥30.0", "-￥5.0", "￥25.0")));
        // In yuan the app offers Alipay (WeChat Pay's row is never shown), not PayPal or a card.
        assertTrue(shown("iv_pay_ali"));
        assertFalse(shown("iv_pay_wx") || shown("iv_pay_pal") || shown("iv_credit_card"));
        // A mobile number is optional for these goods, but a wrong one is refused.
        perform("type:et_phone=123");
        perform("tap:tv_submit");
        assertEquals("Please enter the correct mobile number.", ShadowToast.getTextOfLatestToast());
        // Emptying the field lets the submit through, because the number is optional.
        perform("type:et_phone=");
        perform("tap:tv_submit");
        PayRoutes.Order order = lastOrder();
        // The order is of type 2, pays 25.0 after a 5.0 discount from voucher VCNY5, and stays
        // NOTPAY.
        assertEquals("2/25.0/5.0/VCNY5/NOTPAY", order.type + "/" + order.realPayAmount + "/" + order.discountAmt + "/" + order.voucherId + "/" + order.status);
        // Exactly one prePayOrder request names this order's sn.
        assertEquals(1, requests("/api/app-api/appPay/prePayOrder", order.sn));
        // The app reports the payment as cancelled and stays on PayActivity.
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(PayActivity.class, top().getClass());
    }

    @Test
    public void theOrderStatusIsPolledWhileThePayPalPageIsOpenAndStopsAfterItCloses() throws Exception {
        openPayment("Premium Digital", "Monthly");
        // Submitting opens the payment page in ZenmenixLinkActivity.
        perform("tap:tv_submit");
        assertEquals(ZenmenixLinkActivity.class, top().getClass());
        // The count before settling is the baseline for the polls made while the page is open.
        long opened = requests("/mall/orderStatus");
        settle();
        settle();
        long open = requests("/mall/orderStatus");
        // Two settle() calls must let at least five more status requests through.
        assertTrue(open - opened >= 5);
        perform("back");
        // closed starts at -1, so the first check always differs from the count. The loop ends
        // once a round of settling adds no request, and it runs at most five rounds; for example,
        // counts of 12, 14, 14 end it on the third check.
        long closed = -1;
        for (int i = 0; i < 5 && closed != requests("/mall/orderStatus"); i++) { // each poll waits for the answer before it (longer on a busy machine)
            closed = requests("/mall/orderStatus");
            settle();
            settle();
        }
        // The polls already asked for (one on its way, the next set for later), then two more, and no more after that.
        assertEquals(closed, requests("/mall/orderStatus"));
        // After the page closes, between two and four more polls are allowed.
        assertTrue(closed - open >= 2 && closed - open <= 4);
        assertEquals(PayActivity.class, top().getClass());
        // Closing the page leaves the order unpaid and the user back on PayActivity.
        assertEquals("NOTPAY", lastOrder().status);
    }
}
