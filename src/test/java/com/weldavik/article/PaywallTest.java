/*
 * Drives the article readers through their pay wall, reading the wall's state off the pay_layout
 * view and the label of its tv_pay_subscrible button. The first test follows one paid article from
 * the wall through sign-in to the product screen, then checks a free article opened as readable.
 * The second uses wall() to tabulate the wall per article and reader, first signed out, then
 * signed in after signIn() on LoginActivity. Sign-in state carries through the rest of a test, so
 * the order of the assertions matters.
 */
package com.weldavik.article;

import android.view.View;

import com.weldavik.R;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.activity.LoginActivity;
import com.weldavik.pay.SelectProductActivityGoogle;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.weldavik.article.Pages.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    @Before
    public void phone() throws Exception {
        Pages.phone();
    }

    @Test
    public void paidArticleStaysBehindTheWallAndSubscribeLeadsToPurchase() throws Exception {
        open(reader(ContentActivity.class, PAID, false));
        assertEquals(View.VISIBLE, top().findViewById(R.id.pay_layout).getVisibility());
        perform("tap:tv_pay_subscrible");
        // Signed out, Subscribe leads to the login choice first, not to the purchase.
        assertEquals(ChooseLoginActivity.class, top().getClass());
        signIn();
        assertEquals(ContentActivity.class, top().getClass());
        // Signing in alone does not lift the wall on a paid article, so the same tap now reaches
        // the product list.
        assertEquals(View.VISIBLE, top().findViewById(R.id.pay_layout).getVisibility());
        perform("tap:tv_pay_subscrible");
        assertEquals(SelectProductActivityGoogle.class, top().getClass());
        assertTrue(texts().contains("Choose your subscription"));
        perform("back");

        open(reader(ContentActivity.class, FREE, true));
        assertEquals(View.GONE, top().findViewById(R.id.pay_layout).getVisibility());
        finishLoading(screen());
        // The free article, opened as readable, ends with the showAllConsFun script call once its
        // page has finished loading.
        assertEquals("javascript:showAllConsFun()", page(screen()).getLastLoadedUrl());
    }

    /** The wall a reader sees for the article, as the list opened it (canRead false: the list found it locked). */
    private static String wall(Class<? extends android.app.Activity> reader, String name) throws Exception {
        open(reader(reader, BASE + name + ".html", false));
        View pay = top().findViewById(R.id.pay_layout);
        // Returns "none" when the wall is hidden, else the button label, which tells Subscribe
        // from Register.
        if (pay.getVisibility() != View.VISIBLE) return "none";
        return ((TextView) top().findViewById(R.id.tv_pay_subscrible)).getText().toString();
    }

    @Test
    public void wallFollowsAttrFreeTimeAndSignIn() throws Exception {
        assertEquals("none", wall(ContentActivity.class, "trade-talks-resume-102150001"));  // attr 0: free
        assertEquals("none", wall(ContentActivity.class, "rail-link-opens-102150006"));     // paid, free time passed
        assertEquals("Subscribe", wall(ContentActivity.class, "chip-makers-expand-102150004")); // paid
        assertEquals("Register", wall(ContentActivity.class, "data-guide-102150015"));      // attr 4, signed out
        assertEquals("Register", wall(FastContentActivity.class, "data-guide-102150015"));
        open(reader(ContentActivity.class, BASE + "no-such-article-102199999.html", true)); // the server has no such article
        assertEquals(View.INVISIBLE, top().findViewById(R.id.iv_share).getVisibility());     // nothing to share or save

        // From here on the test runs signed in: the attr 4 article loses its wall in both readers,
        // while paid articles still ask to subscribe.
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        signIn();
        assertEquals("none", wall(ContentActivity.class, "data-guide-102150015"));          // attr 4, signed in
        assertEquals("none", wall(FastContentActivity.class, "data-guide-102150015"));
        assertEquals("Subscribe", wall(ContentActivity.class, "chip-makers-expand-102150004")); // not subscribed
        assertEquals("Subscribe", wall(FastContentActivity.class, "property-curbs-ease-102150005"));
    }
}
