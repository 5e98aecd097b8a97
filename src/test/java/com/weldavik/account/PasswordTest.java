/*
 * Walks the password flows from start to end. A forgotten password is reset by an e-mailed code
 * from the login screen, or by an SMS code from the current-password screen. A password is changed
 * after checking the current one, and a first password is set on an SMS-only account. Accounts are
 * created from outside with webAccount or phoneAccount, codes are read from the server's mailboxes
 * with code, and each flow ends by checking AccountApi and the request the app sent.
 */
package com.weldavik.account;

import android.app.Application;
import android.content.Intent;

import com.weldavik.activity.AccountManagerActivity;
import com.weldavik.activity.CodeByEmailActivity;
import com.weldavik.activity.CurrentPasswordActivity;
import com.weldavik.activity.LoginActivity;
import com.weldavik.activity.NewPasswordActivity;
import com.weldavik.activity.PasswordActivity;
import com.weldavik.activity.ResetPassWordByEmailActivity;
import com.weldavik.activity.ResetPasswordByPhoneActivity;
import com.weldavik.activity.SetNewPasswordActivity;
import com.weldavik.activity.SetPasswordActivity;
import com.zenmenix.lib.api.account.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.weldavik.account.AccountSteps.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** Forgotten password by e-mailed or SMS code, changing it, setting a first one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void forgotPasswordOnTheLoginScreenResetsItByTheEmailedCode() throws Exception {
        // The account exists only on the server; the phone has not signed in with it.
        String email = webAccount("Start#111");
        open(new Intent(app, LoginActivity.class));
        perform("tap:tv_forgot_pwd");
        assertEquals(ResetPassWordByEmailActivity.class, top().getClass());
        perform("type:et_email=" + email);
        perform("tap:tv_submit");
        // Submitting the address moves to the code screen, which sends nothing until tv_send is
        // tapped.
        until(() -> top() instanceof CodeByEmailActivity);
        perform("tap:tv_send");
        // Reads the code only once the first message in the mailbox holds it.
        until(() -> mailbox(email)[0].contains("code"));
        perform("type:et_sms=" + code(email));
        perform("tap:tv_submit");
        until(() -> top() instanceof NewPasswordActivity);
        perform("type:et_password=Reset#222");
        perform("tap:tv_submit");
        until(() -> toasted("Saved successfully"));

        // The old password must now fail and the new one succeed, which shows the reset reached
        // the server.
        signIn(email, "Start#111");
        until(() -> toasted("Incorrect password."));
        assertTrue(toasted("Incorrect password."));
        signIn(email, "Reset#222");
        until(() -> top().isFinishing());
        assertEquals(email, AccountApi.getEmail());
    }

    @Test
    public void forgotPasswordOnTheCurrentPasswordScreenResetsItBySmsCode() throws Exception {
        String mobile = phoneAccount("Start#111");
        open(new Intent(app, LoginActivity.class));
        // relative_login switches to phone login and tv_change to its password entry, whose submit
        // button is tv_submit2.
        perform("tap:relative_login");
        perform("tap:tv_change");
        perform("type:et_phone=" + mobile);
        perform("type:et_pwd=Start#111");
        perform("tap:tv_submit2");
        until(() -> top().isFinishing());

        open(new Intent(app, CurrentPasswordActivity.class));
        perform("tap:tv_forgot_pwd");
        assertEquals(ResetPasswordByPhoneActivity.class, top().getClass());
        perform("type:et_phone=" + mobile);
        perform("tap:tv_submit");
        until(() -> top() instanceof CodeByEmailActivity);
        perform("tap:tv_send");
        until(() -> dialogs().size() == 1);
        answerCaptcha();
        // The mailbox already holds the SMS from phoneAccount, so the last message is checked
        // rather than the first.
        until(() -> mailbox("+1 " + mobile)[mailbox("+1 " + mobile).length - 1].contains("code") && dialogs().isEmpty());
        perform("type:et_sms=" + code("+1 " + mobile));
        perform("tap:tv_submit");
        until(() -> top() instanceof NewPasswordActivity);
        perform("type:et_password=Reset#333");
        perform("tap:tv_submit");
        // A reset made while signed in ends the session.
        until(() -> !AccountApi.isLoggedIn());
        assertTrue(toasted("Saved successfully"));
        // Unlike login and modifyPassword, the phonePassword request carries the new password as
        // typed.
        assertEquals("Reset#333", sent("/phonePassword.jsp").param("password"));
        // A login from outside with the MD5 of the new password answers code 0.
        assertTrue(post("/api/login.jsp", "area=1&mobile=" + mobile + "&password=" + md5("Reset#333")).contains("\"code\":0"));
    }

    @Test
    public void changePasswordChecksTheCurrentOneThenSignsOut() throws Exception {
        String email = webAccount("Start#111");
        signIn(email, "Start#111");
        until(() -> AccountApi.isLoggedIn() && email.equals(AccountApi.getEmail()));
        open(new Intent(app, CurrentPasswordActivity.class));
        // A wrong current password is refused with a toast, and the screen stays open.
        perform("type:et_password=Guess#000");
        perform("tap:tv_submit");
        until(() -> toasted("Incorrect password."));
        assertEquals(CurrentPasswordActivity.class, top().getClass());
        perform("type:et_password=Start#111");
        perform("tap:tv_submit");
        until(() -> top() instanceof NewPasswordActivity);
        perform("type:et_password=Next#333");
        perform("tap:tv_submit");
        until(() -> !AccountApi.isLoggedIn());
        assertTrue(toasted("Saved successfully"));
        // modifyPassword sends the old password as MD5, and a logout request follows the change.
        assertEquals(md5("Start#111"), sent("/modifyPassword.jsp").param("oldPassword"));
        assertNotNull(sent("/logout.jsp"));
    }

    @Test
    public void setAPasswordOnAnAccountThatHasNoneBySmsCode() throws Exception {
        // With no password, the number can only sign in by SMS code.
        String mobile = phoneAccount(null);
        open(new Intent(app, LoginActivity.class));
        perform("tap:relative_login");
        perform("type:et_phone=" + mobile);
        perform("tap:tv_send");
        until(() -> dialogs().size() == 1);
        answerCaptcha();
        until(() -> dialogs().isEmpty());
        perform("type:et_sms=" + code("+1 " + mobile));
        perform("tap:tv_submit2");
        // After that SMS login the app offers a password screen; skipping it leaves the account
        // without one.
        until(() -> top() instanceof PasswordActivity);
        perform("tap:tv_skip");
        assertFalse(AccountApi.isPasswordSet());

        open(new Intent(app, AccountManagerActivity.class));
        // Without a password, the manager's password row opens SetPasswordActivity.
        perform("tap:relative_password");
        assertEquals(SetPasswordActivity.class, top().getClass());
        perform("tap:tv_send");
        until(() -> dialogs().size() == 1);
        answerCaptcha();
        until(() -> dialogs().isEmpty());
        perform("type:et_sms=" + code("+1 " + mobile));
        perform("tap:tv_submit");
        until(() -> top() instanceof SetNewPasswordActivity);
        perform("type:et_password=First#444");
        perform("tap:tv_submit");
        // Waits until the session records that a password is now set.
        until(() -> AccountApi.isPasswordSet());
        assertTrue(toasted("Saved successfully"));
    }
}
