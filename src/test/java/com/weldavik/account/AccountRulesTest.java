/*
 * Checks the rules the account flows depend on. These are the common parameters, the MD5 password
 * and the sign header of each request, the session headers after login, and the local input checks
 * in CommonUtils and AppUtils. They also cover the captcha dialog and the send-code countdown up
 * to the server's send limit, and which server refusals sign the user out. The flow tests drive
 * real screens and read what the app sent through sent, while post plays the web site or other
 * devices acting on the same account.
 */
package com.weldavik.account;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.activity.AccountManagerActivity;
import com.weldavik.activity.LoginActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.util.AppUtils;
import com.weldavik.util.CommonUtils;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.AccountRoutes;
import standin.StandInServer;

import static com.weldavik.account.AccountSteps.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** The rules the account jobs rest on: request signing and common parameters, input checks, captcha and code timers, 403/903. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void requestsCarryTheCommonParametersTheSignAndTheSession() throws Exception {
        // signInReader uses the reader account from AccountRoutes; the wait also requires the
        // login screen to finish.
        signInReader();
        until(() -> AccountRoutes.READER_EMAIL.equals(AccountApi.getEmail()) && top().isFinishing());
        StandInServer.Request login = sent("/login.jsp");
        // The device id and version name are read here because the sign is computed from them.
        String device = login.param("deviceid"), version = DeviceUtils.getVersionName();
        assertFalse(device.isEmpty());
        assertEquals("android", login.param("systype"));
        assertEquals(Build.VERSION.RELEASE, login.param("sysversion"));
        assertEquals(version, login.param("appversion"));
        assertEquals(DeviceUtils.getVersionCode() + "", login.param("appversionCode"));
        assertEquals(DeviceUtils.getChannel(), login.param("channel"));
        assertEquals("3", login.param("unit"));
        assertEquals("2", login.param("deviceType"));
        // The login request carries the password as its MD5 hex digest rather than as typed.
        assertEquals(md5(AccountRoutes.READER_PASSWORD), login.param("password"));
        // The sign header is the MD5 of the device id, the literal android and the version name,
        // followed by a fixed suffix, with no separators.
        assertEquals(md5(device + "android" + version + "SIGN_SALT_PLACEHOLDER"), login.headers.get("sign"));
        // The header names the system ADR, while the form field says android.
        assertEquals("ADR", login.headers.get("systype"));
        assertEquals(device, login.headers.get("deviceid"));

        open(new Intent(app, AccountManagerActivity.class));
        until(() -> texts().contains(AccountRoutes.READER_EMAIL));
        // Once signed in, requests also carry the session as user-id and user-lc headers and the
        // login code as a form field.
        StandInServer.Request others = sent("/getUserOthers.jsp");
        assertEquals(AccountApi.getUid(), others.headers.get("user-id"));
        assertEquals(AccountApi.getLoginCode(), others.headers.get("user-lc"));
        assertEquals(AccountApi.getLoginCode(), others.param("loginCode"));
        assertFalse(others.headers.get("authentication").isEmpty());
        // The appinfo header differs between the login request and this later one, so it is not
        // one value reused for every request.
        assertNotEquals(login.headers.get("appinfo"), others.headers.get("appinfo"));
    }

    @Test
    public void inputChecksGiveTheirMessages() {
        // A TextView never placed on a screen, used only to receive each check's message; a
        // passing check empties it.
        TextView tip = new TextView(app);
        assertFalse(CommonUtils.validateEmail("", tip));
        assertEquals("Please enter your email.", tip.getText().toString());
        assertFalse(CommonUtils.validateEmail("ann@mail@example", tip));
        assertEquals("Please enter a valid email address.", tip.getText().toString());
        assertTrue(CommonUtils.validateEmail("ann@mail.example", tip));
        assertEquals("", tip.getText().toString());

        assertFalse(CommonUtils.validatePassword("", tip));
        assertEquals("Please enter a password.", tip.getText().toString());
        // abcd fails as too short while abcde passes. Length is not the only rule, though:
        // three-character ab1 fails and Ab1 passes.
        assertFalse(CommonUtils.validatePassword("abcd", tip));
        assertEquals("The password is too short.", tip.getText().toString());
        assertTrue(CommonUtils.validatePassword("abcde", tip));
        assertFalse(CommonUtils.validatePassword("ab1", tip));
        assertTrue(CommonUtils.validatePassword("Ab1", tip));
        assertFalse(CommonUtils.validatePasswordConfirm("Ab1#xy", "Ab1#xz", tip));
        assertTrue(CommonUtils.validatePasswordConfirm("Ab1#xy", "Ab1#xy", tip));
        assertFalse(CommonUtils.validateCode("", tip));
        assertEquals("Please enter the verification code.", tip.getText().toString());

        // The same ten digits pass for +1 but fail for +86, so the result depends on the area
        // code; four digits fail for +1.
        assertTrue(CommonUtils.isValidPhone("+86", "13812345678"));
        assertFalse(CommonUtils.isValidPhone("+86", "2025550143"));
        assertTrue(CommonUtils.isValidPhone("+1", "2025550143"));
        assertFalse(CommonUtils.isValidPhone("+1", "1234"));
        // Nora2024 and Nora#2024 differ only by the symbol, which decides the result.
        assertFalse(AppUtils.isStrongPassword("Nora2024"));
        assertTrue(AppUtils.isStrongPassword("Nora#2024"));
    }

    @Test
    public void captchaRefusesAWrongAnswerThenTheCodeTimerRunsSixtySecondsAndTheLimitClosesIt() throws Exception {
        // phoneAccount(null) registers the number by SMS with no password, so the screen has to
        // use code login.
        String mobile = phoneAccount(null);
        open(new Intent(app, LoginActivity.class));
        perform("tap:relative_login");
        perform("type:et_phone=" + mobile);
        perform("tap:tv_send");
        until(() -> dialogs().size() == 1);
        String shown = captcha();
        // Types whichever of 0000 and 1111 the captcha does not show, so the answer is always
        // wrong.
        perform("type:user_graph_validate_code_dialog_layout_captcha=" + (shown.equals("0000") ? "1111" : "0000"));
        perform("tap:user_graph_validate_code_dialog_layout_finish");
        until(() -> texts().contains("Verification code error"));
        // A wrong answer keeps the one dialog open and shows the error.
        assertEquals(1, dialogs().size());
        perform("tap:user_graph_validate_code_dialog_layout_refresh");
        // Refresh must fetch a new picture: the latest captcha request's image key differs from
        // the key on the latest send request.
        until(() -> !sent("/getVerificationCode.jsp").param("imageKey").equals(sent("/resendValicodePhone.jsp").param("imageKey")));
        answerCaptcha();
        until(() -> dialogs().isEmpty());
        TextView send = top().findViewById(R.id.tv_send);
        assertFalse(send.isEnabled());
        // While counting down, the button is disabled and shows seconds such as 60s.
        assertTrue(send.getText().toString().matches("\\d+s"));
        // Seven settles are enough here for the sixty-second countdown to end.
        for (int i = 0; i < 7; i++) settle();
        assertTrue(send.isEnabled());
        assertEquals("Resend", send.getText().toString());

        // Nine sends from outside, numbered 2 to 10 and each with its own captcha key, follow the
        // app's first send, so the app's next send reaches the server's limit.
        for (int sent = 2; sent <= 10; sent++) {
            String key = "other" + sent + mobile;
            post("/api/getVerificationCode.jsp", "imageKey=" + key);
            // The first entry in the captcha mailbox for a key is the text the server issued for
            // it.
            post("/api/resendValicodePhone.jsp", "area=1&mobile=" + mobile + "&imageKey=" + key + "&imageCode=" + mailbox("captcha/" + key)[0]);
        }
        perform("tap:tv_send");
        until(() -> dialogs().size() == 1);
        answerCaptcha();
        until(() -> dialogs().isEmpty());
        // At the limit the phone error shows, and the button stays enabled instead of starting a
        // countdown.
        assertEquals(View.VISIBLE, top().findViewById(R.id.tv_phone_error).getVisibility());
        assertTrue(send.isEnabled());
    }

    @Test
    public void aSessionPushedOutByMoreDevicesIsSignedOutButAnExpiredOneIsNot() throws Exception {
        String email = webAccount("Start#111");
        signIn(email, "Start#111");
        until(() -> email.equals(AccountApi.getEmail()) && top().isFinishing());
        // Three more logins from other device ids push this phone's session out.
        for (int device = 1; device <= 3; device++) {
            post("/api/login.jsp", "deviceid=tablet" + device + "&email=" + email + "&password=" + md5("Start#111"));
        }
        String loginCode = AccountApi.getLoginCode();
        open(new Intent(app, MainActivity.class));
        until(() -> !AccountApi.isLoggedIn());
        // The main screen's power-status request carries the old login code, and the refusal signs
        // the user out.
        assertEquals(loginCode, sent("/getPowerStatus.jsp").param("loginCode"));
        assertFalse(AccountApi.isLoggedIn());

        signIn(email, "Start#111");
        until(() -> email.equals(AccountApi.getEmail()) && top().isFinishing());
        // Logging this session out from outside leaves an expired code, which must not sign the
        // user out on the phone.
        post("/api/logout.jsp", "uid=" + AccountApi.getUid() + "&loginCode=" + AccountApi.getLoginCode());
        open(new Intent(app, MainActivity.class));
        settle();
        assertTrue(AccountApi.isLoggedIn());
    }
}
