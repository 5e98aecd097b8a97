/*
 * Tests MainActivity's left menu. Its entries are rows in a RecyclerView. A channel entry moves
 * the ViewPager, recolours the title and closes the menu. A link entry starts
 * ZenmenixLinkActivity, which click() captures without opening. The helpers find an entry by its
 * exact title text and let 600 ms of real time pass before each tap.
 */
package com.weldavik.shell;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldavik.R;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.activity.SearchActivity;
import com.weldavik.activity.SettingActivity;
import com.weldavik.activity.ZenmenixLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    Application app;

    @Before
    public void phone() throws Exception {
        begin();
        app = RuntimeEnvironment.getApplication();
    }

    /** The left menu lists the server's channels in their colours; a channel switches the page, a link opens it. */
    @Test
    public void leftMenuSwitchesTheChannelPage() throws Exception {
        open(new Intent(app, MainActivity.class));
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:iv_menu");
        // The entry of the channel shown is drawn in its own colour; the others are white.
        assertEquals(0xFF2BAFD6, entry("TOP NEWS").getCurrentTextColor());
        assertEquals(Color.WHITE, entry("OPINION").getCurrentTextColor());

        tapEntry("OPINION");
        // OPINION is page 2, and the title takes that channel's colour.
        assertEquals(2, pager().getCurrentItem());
        TextView title = top().findViewById(R.id.tv_top_title);
        assertEquals("OPINION", title.getText().toString());
        assertEquals(0xFFBF2628, title.getCurrentTextColor());
        assertFalse("the menu closed", top().findViewById(R.id.recyclerview).isShown());

        perform("tap:iv_menu");
        // When the menu opens again, the highlight has moved to OPINION.
        assertEquals(0xFFBF2628, entry("OPINION").getCurrentTextColor());
        tapEntry("Saved Articles");
        // Saved Articles is the last page, so its index is the page count minus one.
        assertEquals(pager().getAdapter().getCount() - 1, pager().getCurrentItem());
        assertEquals("SAVED ARTICLES", title.getText().toString());

        perform("tap:iv_menu");
        // Link entries carry an upper-case title and the page URL as extras.
        Intent link = click(row("Newsletter"));
        assertEquals(ZenmenixLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("NEWSLETTER", link.getStringExtra("title"));
        assertEquals("https://www.newsportal.example/htmls/newsletter.html", link.getStringExtra("url"));
        assertEquals(SearchActivity.class.getName(), click(top().findViewById(R.id.layout_search)).getComponent().getClassName());
    }

    /** A link entry opens its page and leaves the highlight on the channel still shown. */
    @Test
    public void aLinkEntryKeepsTheChannelHighlighted() throws Exception {
        open(new Intent(app, MainActivity.class));
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:iv_menu");
        click(row("Newsletter"));
        settle();
        // A link entry leaves the pager on page 0 and the highlight on TOP NEWS.
        assertEquals(0, pager().getCurrentItem());
        assertEquals(0xFF2BAFD6, entry("TOP NEWS").getCurrentTextColor());
    }

    /** The user-centre button opens the settings, whose first row is the sign-in entry. */
    @Test
    public void userCentreOpensSettingsAndSignIn() throws Exception {
        SettingsTest.signOut();
        open(new Intent(app, MainActivity.class));
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:v_user_center");
        assertEquals(SettingActivity.class, top().getClass());
        // Signed out, the first settings row leads to ChooseLoginActivity.
        perform("tap:relative_sign");
        assertEquals(ChooseLoginActivity.class, top().getClass());
    }

    private ViewPager pager() {
        return top().findViewById(R.id.viewPager);
    }

    /** The title of the menu entry showing this text. */
    private TextView entry(String text) {
        // Only rows laid out at the moment are searched; if none matches, the test fails with the
        // text asked for.
        RecyclerView menu = top().findViewById(R.id.recyclerview);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.tv_title);
            if (text.equals(title.getText().toString())) return title;
        }
        throw new AssertionError("no menu entry " + text);
    }

    private View row(String text) {
        // The clickable row is the title's grandparent.
        return (View) entry(text).getParent().getParent();
    }

    private void tapEntry(String text) throws Exception {
        Thread.sleep(600);
        row(text).performClick();
        settle();
    }

    /** A tap that opens another screen: the screen, not followed. */
    private Intent click(View view) throws Exception {
        Thread.sleep(600);
        // Earlier started activities are drained first, so the intent returned belongs to this
        // tap; it is null if the tap starts nothing.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        view.performClick();
        // Runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
