/*
 * Drives the sign-in screens in a Robolectric app through shared step helpers and checks what the
 * user sees and what AccountApi records afterwards. Each step is a short string such as
 * "tap:view_id" or "type:view_id=text". Network replies arrive on other threads, so every wait
 * through until() is followed by the same check as an assertion. The @Before method calls begin()
 * first, so each test starts from the same prepared app state.
 */
package com.weldavik.account;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldavik.R;
import com.weldavik.activity.ChooseAreaCodeActivity;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.LoginActivity;
import com.weldavik.activity.RegistActivity;
import com.zenmenix.lib.api.account.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.AccountRoutes;

import static com.weldavik.account.AccountSteps.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** Choosing how to sign in, signing in three ways, picking a country code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    /**
     * Application context for building the Intents that open each screen directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        begin();
    }

    /**
     * With no extra, the choice screen signs in; with "register" set to "1", the same phone button
     * leads to registration instead.
     */
    @Test
    public void chooseLoginLeadsToSignInOrToRegistration() throws Exception {
        open(new Intent(app, ChooseLoginActivity.class));
        assertTrue(texts().contains("Continue with Google"));
        perform("tap:login_phone");
        assertEquals(LoginActivity.class, top().getClass());

        open(new Intent(app, ChooseLoginActivity.class).putExtra("register", "1"));
        assertTrue(texts().contains("Create An Account"));
        perform("tap:login_phone");
        assertEquals(RegistActivity.class, top().getClass());
    }

    @Test
    public void signInByEmailRefusesEmptyUnknownAndWrongThenSignsIn() throws Exception {
        open(new Intent(app, LoginActivity.class));
        ((TextView) top().findViewById(R.id.et_pwd)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertTrue(texts().contains("Please enter your email."));

        // The first address is unknown to the server, so sign-in stops at the "not registered"
        // message before any password check.
        perform("type:et_email=nobody@mail.example");
        perform("type:et_pwd=Whatever1");
        perform("tap:tv_submit");
        until(() -> toasted("This account is not registered."));
        assertTrue(toasted("This account is not registered."));

        perform("type:et_email=" + AccountRoutes.READER_EMAIL);
        perform("type:et_pwd=Wrong12345");
        perform("tap:tv_submit");
        until(() -> toasted("Incorrect password."));
        assertTrue(toasted("Incorrect password."));
        // After a wrong password the screen stays open, so the user can retry in place.
        assertFalse(top().isFinishing());

        // Only the password is retyped; the email from the step before is still in its field.
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit");
        until(() -> top().isFinishing());
        assertTrue(top().isFinishing());
        // A finishing screen alone is not enough: the account must also be marked as signed in,
        // with the email it used.
        assertTrue(AccountApi.isLoggedIn());
        assertEquals(AccountRoutes.READER_EMAIL, AccountApi.getEmail());
    }

    @Test
    public void signInByPhoneWithPasswordAndWithSmsCodeThroughTheCaptcha() throws Exception {
        open(new Intent(app, LoginActivity.class));
        // The first tap switches to the phone form, which starts in SMS-code mode; tv_change turns
        // it to password entry.
        perform("tap:relative_login");
        perform("tap:tv_change");
        perform("type:et_phone=" + AccountRoutes.READER_MOBILE);
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit2");
        until(() -> top().isFinishing());
        assertTrue(top().isFinishing());
        // The session code from the password sign-in, kept so the SMS sign-in can be shown to
        // replace it.
        String firstSession = AccountApi.getLoginCode();

        open(new Intent(app, LoginActivity.class));
        perform("tap:relative_login");
        perform("type:et_phone=" + AccountRoutes.READER_MOBILE);
        // Asking for an SMS code first opens exactly one dialog, a captcha, which must be answered
        // before any code is sent.
        perform("tap:tv_send");
        until(() -> dialogs().size() == 1);
        assertEquals(1, dialogs().size());
        answerCaptcha();
        until(() -> dialogs().isEmpty());
        assertTrue(dialogs().isEmpty());
        // Once a code has been sent, the send button stays disabled.
        assertFalse(top().findViewById(R.id.tv_send).isEnabled());
        // The code is looked up under "+1 " and the number, while the stored phone below is "1 "
        // and the number, with no plus.
        perform("type:et_sms=" + code("+1 " + AccountRoutes.READER_MOBILE));
        perform("tap:tv_submit2");
        until(() -> top().isFinishing());
        assertTrue(top().isFinishing());
        assertEquals("1 " + AccountRoutes.READER_MOBILE, AccountApi.getPhone());
        assertNotEquals(firstSession, AccountApi.getLoginCode());
    }

    @Test
    public void countryCodeIsPickedFromTheServersList() throws Exception {
        open(new Intent(app, LoginActivity.class));
        perform("tap:relative_login");
        perform("tap:view_choose_area");
        assertEquals(ChooseAreaCodeActivity.class, top().getClass());
        until(() -> texts().contains("China"));
        assertTrue(texts().contains("China"));
        // Only rows the RecyclerView has laid out are children, so the "China" row must already be
        // on screen, which the wait above confirms.
        RecyclerView list = top().findViewById(R.id.rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_address)).getText().toString().equals("China")) row.performClick();
        }
        settle();
        assertEquals(LoginActivity.class, top().getClass());
        // Picking a row closes the picker and writes the country's short code and dialling prefix
        // into the login form.
        assertEquals("CN +86", ((TextView) top().findViewById(R.id.login_area)).getText().toString());
    }
}
