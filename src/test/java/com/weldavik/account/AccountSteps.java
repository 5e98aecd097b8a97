package com.weldavik.account;

import android.content.Intent;

import com.weldavik.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.AccountRoutes;
import standin.StandInServer;

import static com.weldavik.start.StartProgram.*;

/** What the user does around the account screens: reads mail and SMS, reads the captcha, signs in. */
final class AccountSteps {
    private static final AtomicInteger serial = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** A fresh address or number, unknown to the server. */
    static String fresh(String pattern) {
        return String.format(pattern, serial.incrementAndGet() + 100000);
    }

    /** What the captcha picture the app fetched last shows. */
    static String captcha() throws Exception {
        return code("captcha");
    }

    /** The user types the captcha into the dialog and confirms. */
    static void answerCaptcha() throws Exception {
        perform("code:user_graph_validate_code_dialog_layout_captcha=captcha");
        perform("tap:user_graph_validate_code_dialog_layout_finish");
    }

    /** A request to the account server from elsewhere (the web site, another phone), answered as JSON text. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + AccountRoutes.MAPI + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An account the user registered earlier on the web site: a fresh e-mail with this password. */
    static String webAccount(String password) throws Exception {
        String email = fresh("web%d@mail.example");
        post("/api/register.jsp", "deviceid=web&email=" + email + "&password=" + URLEncoder.encode(password, "UTF-8"));
        return email;
    }

    /** An account the user registered earlier by SMS on another phone: a fresh US number, with this password (or none). */
    static String phoneAccount(String password) throws Exception {
        String mobile = fresh("20255%06d"), key = "web" + mobile;
        post("/api/getVerificationCode.jsp", "imageKey=" + key);
        post("/api/resendValicodePhone.jsp", "area=1&mobile=" + mobile + "&imageKey=" + key + "&imageCode=" + mailbox("captcha/" + key)[0]);
        String user = post("/api/rsphone.jsp", "deviceid=web&area=1&mobile=" + mobile + "&valicode=" + code("+1 " + mobile));
        if (password != null) {
            String uid = user.replaceAll(".*\"uid\":\"(\\d+)\".*", "$1"), loginCode = user.replaceAll(".*\"loginCode\":\"(\\w+)\".*", "$1");
            post("/api/enterPassword.jsp", "uid=" + uid + "&loginCode=" + loginCode + "&password=" + URLEncoder.encode(password, "UTF-8"));
        }
        return mobile;
    }

    /** The last request the app sent to the path, or null. */
    static StandInServer.Request sent(String path) throws Exception {
        List<StandInServer.Request> log = StandInServer.start().log;
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).path.endsWith(path)) return log.get(i);
        return null;
    }

    /** Lets the phone run until the condition holds: the server's answer may come after one settle (at most 20). */
    static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 20 && !condition.call(); i++) settle();
    }

    /** MD5 as 32 lower-case hex digits: how the server compares passwords and signs. */
    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Whether a toast with this text was shown in this test. */
    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Signs the user in on the login screen with e-mail and password. */
    static void signIn(String email, String password) throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        perform("type:et_email=" + email);
        perform("type:et_pwd=" + password);
        perform("tap:tv_submit");
    }

    static void signInReader() throws Exception {
        signIn(AccountRoutes.READER_EMAIL, AccountRoutes.READER_PASSWORD);
    }
}
