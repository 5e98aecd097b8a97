/*
 * Drives the account manager screens under Robolectric and checks both what the screens show and
 * what AccountApi holds afterwards. Each test first registers a fresh web account and signs it in
 * through signedIn. It then opens screens with open, acts through perform strings and waits with
 * until, since the app's server answers only arrive as the phone settles. The activity stack, the
 * top and texts helpers and the request log read by sent link each UI step to the requests the app
 * made.
 */
package com.weldavik.account;

import android.app.Application;
import android.content.Intent;

import com.weldavik.activity.AMBindEmailActivity;
import com.weldavik.activity.AMBindPhoneActivity;
import com.weldavik.activity.AccountManagerActivity;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.EditProfileActivity;
import com.weldavik.activity.SettingActivity;
import com.weldavik.activity.ThirdBindEmailActivity;
import com.weldavik.activity.ThirdPasswordActivity;
import com.zenmenix.lib.api.account.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

import static com.weldavik.account.AccountSteps.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** The account manager (linked accounts, e-mail, phone, profile, Google and Facebook), log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        begin();
    }

    /**
     * Registers a new e-mail account through the server's register endpoint, signs it in on the
     * login screen and waits for AccountApi to report that address. If 20 settles pass without it,
     * the address is still returned, and the later assertions fail instead.
     */
    private String signedIn() throws Exception {
        String email = webAccount("Start#111");
        signIn(email, "Start#111");
        until(() -> email.equals(AccountApi.getEmail()));
        return email;
    }

    @Test
    public void accountManagerChangesEmailLinksPhoneAndEditsTheProfile() throws Exception {
        // fresh numbers each pattern from a shared counter, so both values are new to the server;
        // the mobile is 20255 followed by six digits.
        String email = signedIn(), newEmail = fresh("moved%d@mail.example"), mobile = fresh("20255%06d");
        open(new Intent(app, AccountManagerActivity.class));
        // The manager loads the user's details from the server, so the test waits for the e-mail
        // before checking the Connect label of an unlinked service.
        until(() -> texts().contains(email));
        assertTrue(texts().contains("Connect"));

        perform("tap:relative_email");
        assertEquals(AMBindEmailActivity.class, top().getClass());
        perform("type:et_email=" + newEmail);
        perform("type:et_password=Start#111");
        perform("tap:tv_submit");
        until(() -> top() instanceof AccountManagerActivity);
        assertTrue(texts().contains(newEmail));
        // The new address must reach both the screen and the stored session, because later
        // requests read AccountApi.
        assertEquals(newEmail, AccountApi.getEmail());

        perform("tap:relative_phone");
        assertEquals(AMBindPhoneActivity.class, top().getClass());
        perform("type:et_phone=" + mobile);
        perform("tap:tv_send");
        // Sending an SMS code first opens one captcha dialog; answerCaptcha types what the last
        // fetched captcha shows.
        until(() -> dialogs().size() == 1);
        answerCaptcha();
        until(() -> dialogs().isEmpty());
        // code reads the SMS the server sent, addressed as the number with its +1 area prefix.
        perform("type:et_sms=" + code("+1 " + mobile));
        perform("tap:tv_submit");
        until(() -> top() instanceof AccountManagerActivity);
        assertTrue(texts().contains("+1 " + mobile));

        perform("tap:relative_profile");
        assertEquals(EditProfileActivity.class, top().getClass());
        // Lets the edit screen finish loading before its fields are typed.
        settle();
        String[][] fields = {{"et_firstname", "Lena"}, {"et_lastname", "Ortiz"}, {"et_Company", "Harbor Freight Lines"},
                {"et_job", "Analyst"}, {"et_contact", "555 0100"}, {"et_Country", "Chile"}};
        // Each pair is a field id and its value; the same pairs are reused below to check what the
        // server saved.
        for (String[] field : fields) perform("type:" + field[0] + "=" + field[1]);
        perform("tap:tv_submit");
        until(() -> top() instanceof AccountManagerActivity);
        assertTrue(texts().contains("Lena"));
        perform("tap:relative_profile");
        // Reopening the profile loads it again; waiting for the company confirms the saved values
        // came back before all six are checked.
        until(() -> texts().contains("Harbor Freight Lines"));
        for (String[] field : fields) assertTrue(field[1], texts().contains(field[1]));
    }

    @Test
    public void googleAndFacebookAreLinkedUnlinkedAndSignIn() throws Exception {
        String email = signedIn(), google = fresh("g%d@gmail.example"), facebook = fresh("f%d@fb.example");
        open(new Intent(app, AccountManagerActivity.class));
        perform("tap:relative_google");
        // pick answers the account chooser with an address and a display name, which links that
        // identity to the signed-in user.
        perform("pick:" + google + ",Lena Ortiz");
        until(() -> "Disconnect".equals(text(com.weldavik.R.id.tv_google)));
        perform("tap:relative_facebook");
        perform("pick:" + facebook + ",Lena Ortiz");
        until(() -> "Disconnect".equals(text(com.weldavik.R.id.tv_facebook)));
        perform("tap:relative_google");
        until(() -> "Connect".equals(text(com.weldavik.R.id.tv_google)));
        // Unlinking Google sends dropThirdparty with type 3.
        assertEquals("3", sent("/dropThirdparty.jsp").param("type"));

        open(new Intent(app, ChooseLoginActivity.class));
        perform("tap:relative_facebook_login");
        // Backing out of the chooser must leave the login choice screen open without signing in.
        perform("back");
        assertEquals(ChooseLoginActivity.class, top().getClass());
        perform("tap:relative_facebook_login");
        perform("pick:" + facebook + ",Lena Ortiz");
        // Facebook is still linked to the first account, so signing in with it finishes the screen
        // and restores that account's e-mail.
        until(() -> top().isFinishing());
        assertEquals(email, AccountApi.getEmail());

        String newcomer = fresh("n%d@gmail.example");
        open(new Intent(app, ChooseLoginActivity.class));
        perform("tap:relative_google_login");
        perform("pick:" + newcomer + ",Ari Dane");
        // An unknown Google address has no account yet, so the app asks to bind an e-mail (showing
        // that address) and then for a password before it signs the new account in.
        until(() -> top() instanceof ThirdBindEmailActivity);
        assertTrue(texts().contains(newcomer));
        perform("tap:tv_submit");
        until(() -> top() instanceof ThirdPasswordActivity);
        perform("type:et_password=Ari#2024x");
        perform("tap:tv_submit");
        until(() -> newcomer.equals(AccountApi.getEmail()));
        assertEquals(newcomer, AccountApi.getEmail());
    }

    @Test
    public void logOutEndsTheSessionClearsTheUserAndTheScreensFollow() throws Exception {
        signedIn();
        // Captured before logging out, because the logout request must carry these values and the
        // session no longer holds them afterwards.
        String uid = AccountApi.getUid(), loginCode = AccountApi.getLoginCode();
        open(new Intent(app, AccountManagerActivity.class));
        open(new Intent(app, SettingActivity.class));
        perform("tap:ll_log_out");
        perform("tap:tv_checkout");
        // Waits until the session is gone and the screen under the top one, the account manager,
        // is finishing.
        until(() -> !AccountApi.isLoggedIn() && stack.get(stack.size() - 2).get().isFinishing());
        StandInServer.Request logout = sent("/logout.jsp");
        assertEquals(uid, logout.param("uid"));
        assertEquals(loginCode, logout.param("loginCode"));
        // After logout the server refuses the old login code with code 903.
        assertTrue(post("/api/getUserOthers.jsp", "uid=" + uid + "&loginCode=" + loginCode).contains("\"code\":903"));
        assertFalse(AccountApi.isLoggedIn());
        assertTrue(stack.get(stack.size() - 2).get().isFinishing());
        assertTrue(toasted("Status has expired,please log in\n again."));
    }

    /**
     * Reads a TextView on the top screen; it throws if the id is missing or names another kind of
     * view.
     */
    private static String text(int id) {
        return ((android.widget.TextView) top().findViewById(id)).getText().toString();
    }
}
