// Part of the stand-in server (see StandInServer): the account server (AccountApi, api host mapi.worldnews.example, and
// the old-style account requests of com.weldavik.http.ApiRequests), with its users, passwords, codes, sessions, profiles
// and linked third-party accounts in memory.
//
// SIGNING A USER IN FROM A TEST (other areas), the app's own way, with the account that is always there:
//     open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
//     perform("type:et_email=" + AccountRoutes.READER_EMAIL);        // reader@mail.example
//     perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);       // Reader123
//     perform("tap:tv_submit");
//   LoginActivity then closes (the app's AccountApi.isLoggedIn() is true; its uid/loginCode go with every request).
//   The start command: build/start.sh LoginActivity -- type:et_email=reader@mail.example type:et_pwd=Reader123 tap:tv_submit
//   Routes of other areas that need the signed-in user call AccountRoutes.user(request) (null when the request's
//   uid+loginCode is no session) and answer an old-style refusal with AccountRoutes.refusedOld(request).
//
// Rules kept here: a password is stored as the MD5 the app compares by (CryptoUtils.encode); requests that send the
// password as typed (register, regeduer, enterPassword, emailPassword, phonePassword, modifyPassword's newPassword,
// thirdparty when it creates the account) are hashed here, those that send it encoded (login, checkPassword,
// modifyPassword's oldPassword, modifyEmail, modifyPhone, thirdparty for an existing account) are compared as sent.
// A user is signed in on at most MAX_DEVICES devices (deviceid): a sign-in on one more ends the oldest session, whose
// requests are then answered 403 (old style: "login code invalid, device limit") ; an ended or unknown session is 903.
// SMS codes need the picture captcha (getVerificationCode -> resendValicodePhone: 406 wrong captcha, 901 more than
// SMS_LIMIT codes for one number in an hour); codes last CODE_MINUTES and are used up when the password/phone/account is set.
//
// What the user reads: every code, link and captcha "sent" goes to the mailbox, printed to stdout as "[mailbox] ..."
// and readable by GET http://mailbox.example/<address> (address: an e-mail, "+<area> <number>" for SMS, or
// "captcha/<imageKey>" for what the captcha picture shows), text lines, newest last.
// Third-party sign-in: thid/token come from the sign-in screens' stand-in (SignInScreens: the step pick:<email>[,<name>]);
// the token is not checked (no Google/Facebook server), the request sign (type+thid+email+phone+nickname+token+salt,
// MD5) is.
package standin;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AccountRoutes {
    public static final String MAPI = "mapi.worldnews.example";
    public static final String MAILBOX = "mailbox.example";
    public static final String READER_EMAIL = "reader@mail.example", READER_PASSWORD = "Reader123";
    public static final String READER_AREA = "1", READER_MOBILE = "2025550143";
    /** Registered by e-mail, not yet activated (its activation link is in its mailbox on request). */
    public static final String PENDING_EMAIL = "pending@mail.example", PENDING_PASSWORD = "Pending123";
    static final int MAX_DEVICES = 3, SMS_LIMIT = 10, CODE_MINUTES = 10;
    static final String SIGN_SALT = "YOUR_SIGN_SALT";

    static final class User {
        String uid, email = "", area = "", mobile = "", hash, firstName = "", lastName = "";
        String company = "", jobtitle = "", contact = "", country = "", newsletters = "";
        boolean active = true, fresh;
        int type, role = 1, kind;
        final Map<String, String[]> others = new TreeMap<>(); // type -> {thid, nickname}
    }

    static final class Session {
        final String uid, device, loginCode;
        Session(String uid, String device, String loginCode) { this.uid = uid; this.device = device; this.loginCode = loginCode; }
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    /** loginCode -> live session, in sign-in order. */
    private static final Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** loginCodes ended because the user signed in on more devices. */
    private static final Set<String> pushedOut = ConcurrentHashMap.newKeySet();
    /** address -> {code, purpose, expiry millis} */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** number -> {start of its hour, codes sent in it} */
    private static final Map<String, long[]> smsSent = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> mailbox = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();
    private static int nextUid = 100001;

    static {
        User reader = newUser();
        reader.email = READER_EMAIL;
        reader.hash = md5(READER_PASSWORD);
        reader.area = READER_AREA;
        reader.mobile = READER_MOBILE;
        reader.firstName = "Ada";
        reader.lastName = "Reader";
        User pending = newUser();
        pending.email = PENDING_EMAIL;
        pending.hash = md5(PENDING_PASSWORD);
        pending.active = false;
    }

    static void install(StandInServer s) {
        // sign-in and registration
        s.route(MAPI, "/api/login.jsp", AccountRoutes::login);
        s.route(MAPI, "/api/register.jsp", r -> {
            String email = r.param("email");
            if (empty(email) || empty(r.param("password"))) return fail(1, "Please enter your email and password.");
            if (byEmail(email) != null) return fail(1, "This email has already been registered.");
            User u = newUser();
            u.email = email.trim();
            u.hash = md5(r.param("password"));
            u.firstName = opt(r.param("firstName"));
            u.lastName = opt(r.param("lastName"));
            return signIn(u, r);
        });
        s.route(MAPI, "/api/regeduer.jsp", r -> {
            String email = r.param("email");
            if (empty(email) || empty(r.param("password"))) return fail(1, "Please enter your email and password.");
            if (byEmail(email) != null) return fail(1, "This email has already been registered.");
            if (!useCode(email, "edu", r.param("valiCode"))) return fail(406, "Verification code error");
            User u = newUser();
            u.email = email.trim();
            u.hash = md5(r.param("password"));
            u.firstName = opt(r.param("firstName"));
            u.lastName = opt(r.param("lastName"));
            u.type = 1;
            u.kind = 1;
            return signIn(u, r);
        });
        s.route(MAPI, "/api/rsphone.jsp", r -> {
            String area = area(r), mobile = r.param("mobile");
            if (empty(mobile) || !useCode(phone(area, mobile), "sms", r.param("valicode"))) return fail(406, "Verification code error");
            User u = byPhone(area, mobile);
            if (u == null) {
                u = newUser();
                u.area = area;
                u.mobile = mobile;
            }
            return signIn(u, r);
        });
        s.route(MAPI, "/api/thirdparty.jsp", AccountRoutes::thirdparty);
        s.route(MAPI, "/api/logout.jsp", r -> {
            Session session = session(r);
            if (session == null) return refused(r);
            sessions.remove(session.loginCode);
            return ok(null);
        });

        // existence checks: 0 free, 1 registered but not activated, 2 registered
        s.route(MAPI, "/api/checkEmailExisting.jsp", r -> ok(exists(byEmail(r.param("email")))));
        s.route(MAPI, "/api/checkPhoneExisting.jsp", r -> ok(exists(byPhone(area(r), r.param("mobile")))));
        s.route(MAPI, "/api/checkOtherExisting.jsp", r -> ok(Map.of("exists", byThird(r.param("type"), r.param("thid")) == null ? 0 : 2)));

        // captcha and codes
        s.route(MAPI, "/api/getVerificationCode.jsp", r -> {
            String key = r.param("imageKey");
            if (empty(key)) return fail(1, "Missing image key.");
            String text = String.format("%04d", random.nextInt(10000));
            captchas.put(key, text);
            send("captcha/" + key, text);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("image", Base64.getEncoder().encodeToString(captchaImage(text)));
            data.put("view", true);
            return ok(data);
        });
        s.route(MAPI, "/api/resendValicodePhone.jsp", r -> {
            String key = opt(r.param("imageKey")), text = captchas.get(key);
            if (text == null || !text.equals(opt(r.param("imageCode")).trim())) return fail(406, "Verification code error");
            if (empty(r.param("mobile"))) return fail(1, "Please enter your phone number.");
            captchas.remove(key);
            String to = phone(area(r), r.param("mobile"));
            long[] hour = smsSent.compute(to, (k, h) -> h == null || h[0] < System.currentTimeMillis() - 3600000L
                    ? new long[]{System.currentTimeMillis(), 1} : new long[]{h[0], h[1] + 1});
            if (hour[1] > SMS_LIMIT) return fail(901, "You have requested too many codes. Please try again later.");
            send(to, "Your verification code is " + newCode(to, "sms"));
            return ok(null);
        });
        s.route(MAPI, "/api/resendValicodEmail.jsp", r -> {
            String email = r.param("email");
            if (byEmail(email) == null) return fail(1, "This email is not registered.");
            send(email.trim(), "Your verification code is " + newCode(email, "email"));
            return ok(null);
        });
        s.route(MAPI, "/api/checkValicode.jsp", r -> {
            String to = !empty(r.param("email")) ? r.param("email") : phone(area(r), r.param("mobile"));
            String[] code = codes.get(key(to));
            return code != null && live(code) && code[0].equals(opt(r.param("valicode")).trim()) ? ok(null) : fail(406, "Verification code error");
        });

        // passwords
        s.route(MAPI, "/api/emailPassword.jsp", r -> reset(byEmail(r.param("email")), r.param("email"), r));
        s.route(MAPI, "/api/phonePassword.jsp", r -> reset(byPhone(area(r), r.param("mobile")), phone(area(r), r.param("mobile")), r));
        s.route(MAPI, "/api/checkPassword.jsp", r -> withUser(r, u -> u.hash != null && u.hash.equals(r.param("password"))
                ? ok(null) : fail(1, "Incorrect password.")));
        s.route(MAPI, "/api/modifyPassword.jsp", r -> withUser(r, u -> {
            if (u.hash == null || !u.hash.equals(r.param("oldPassword"))) return fail(1, "Incorrect password.");
            if (empty(r.param("newPassword"))) return fail(1, "Please enter a new password.");
            u.hash = md5(r.param("newPassword"));
            endSessions(u, r.param("loginCode"));
            return ok(null);
        }));
        s.route(MAPI, "/api/enterPassword.jsp", r -> withUser(r, u -> {
            if (u.hash != null) return fail(1, "A password has already been set.");
            if (empty(r.param("password"))) return fail(1, "Please enter a password.");
            u.hash = md5(r.param("password"));
            return ok(null);
        }));

        // e-mail, phone and profile
        s.route(MAPI, "/api/modifyEmail.jsp", r -> withUser(r, u -> {
            String email = r.param("email");
            if (empty(email) || !email.contains("@")) return fail(1, "Please enter a valid email.");
            if (r.param("password") == null && !u.email.isEmpty()) return fail(1, "Please enter your password.");
            if (r.param("password") != null && !r.param("password").equals(u.hash)) return fail(1, "Incorrect password.");
            User other = byEmail(email);
            if (other != null && other != u) return fail(1, "This email has already been registered.");
            u.email = email.trim();
            return ok(null);
        }));
        s.route(MAPI, "/api/modifyPhone.jsp", r -> withUser(r, u -> {
            String area = area(r), mobile = r.param("mobile");
            if (r.param("password") != null && !r.param("password").equals(u.hash)) return fail(1, "Incorrect password.");
            User other = byPhone(area, mobile);
            if (other != null && other != u) return fail(1, "This phone number has already been registered.");
            if (empty(mobile) || !useCode(phone(area, mobile), "sms", r.param("valicode"))) return fail(406, "Verification code error");
            u.area = area;
            u.mobile = mobile;
            return ok(null);
        }));
        s.route(MAPI, "/api/modifyUserInfo.jsp", r -> withUser(r, u -> {
            if (r.param("firstName") != null) u.firstName = r.param("firstName");
            if (r.param("lastName") != null) u.lastName = r.param("lastName");
            if (r.param("company") != null) u.company = r.param("company");
            if (r.param("jobtitle") != null) u.jobtitle = r.param("jobtitle");
            if (r.param("contact") != null) u.contact = r.param("contact");
            if (r.param("country") != null) u.country = r.param("country");
            return ok(null);
        }));
        s.route(MAPI, "/api/getUserExtens.jsp", r -> withUser(r, u -> ok(Map.of(
                "user", Map.of("fname", u.firstName, "lname", u.lastName),
                "uext", Map.of("company", u.company, "jobtitle", u.jobtitle, "contact", u.contact, "country", u.country)))));
        s.route(MAPI, "/api/getUserOthers.jsp", r -> withUser(r, u -> {
            List<Map<String, Object>> others = new ArrayList<>();
            u.others.forEach((type, o) -> others.add(Map.of("type", Integer.parseInt(type), "thid", o[0], "nackname", o[1])));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", "" + u.type);
            data.put("kind", "" + u.kind);
            data.put("fname", u.firstName);
            data.put("lname", u.lastName);
            data.put("phone", phone(u));
            data.put("email", u.email);
            data.put("status", u.active ? "1" : "0");
            data.put("pwd", u.hash == null ? "0" : "1");
            data.put("user", "" + u.role);
            data.put("others", others);
            return ok(data);
        }));
        s.route(MAPI, "/api/getPowerEndTime.jsp", r -> withUser(r, u -> ok(Map.of("endtime", 0))));

        // linked third-party accounts
        s.route(MAPI, "/api/bindThirdparty.jsp", r -> withUser(r, u -> {
            String type = r.param("type"), thid = r.param("thid");
            if (empty(type) || empty(thid) || !signed(r)) return fail(1, "Invalid request.");
            User other = byThird(type, thid);
            if (other != null && other != u) return fail(1, "This account is already connected to another user.");
            u.others.put(type, new String[]{thid, nickname(r)});
            return ok(null);
        }));
        s.route(MAPI, "/api/dropThirdparty.jsp", r -> withUser(r, u -> u.others.remove(opt(r.param("type"))) != null
                ? ok(null) : fail(1, "This account is not connected.")));

        // newsletter subscription after sign-up (AccountApi.subscribeNewsletter)
        s.route("gw.newsapp.example", "/edm/api/uid", r -> withUser(r, u -> {
            u.newsletters = opt(r.param("codes"));
            return ok(null);
        }));

        // old style ({"code","text","data"}), com.weldavik.http.ApiRequests
        s.route(MAPI, "/api/checkEmail.jsp", r -> old(0, "", Map.of("exists", exists(byEmail(r.param("email"))).get("exists"))));
        s.route(MAPI, "/api/resendActivation.jsp", r -> {
            User u = byEmail(r.param("email"));
            if (u == null) return old(1, "This email is not registered.", null);
            if (u.active) return old(1, "This account is already activated.", null);
            String token = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
            codes.put("activate:" + u.uid, new String[]{token, "activate", "" + (System.currentTimeMillis() + CODE_MINUTES * 60000L)});
            send(u.email, "Activate your account: https://" + MAPI + "/api/activate.jsp?uid=" + u.uid + "&token=" + token);
            return old(0, "", null);
        });
        s.route(MAPI, "/api/activate.jsp", r -> {
            User u = users.get(opt(r.param("uid")));
            if (u == null || !useCode("activate:" + u.uid, "activate", r.param("token"))) return old(1, "This link has expired.", null);
            u.active = true;
            return old(0, "", null);
        });
        s.route(MAPI, "/api/resetPassword.jsp", r -> {
            User u = byEmail(r.param("email"));
            if (u == null) return old(1, "This email is not registered.", null);
            String code = newCode(u.email, "email");
            send(u.email, "Reset your password: https://u.worldnews.example/ext/reset.html?email=" + u.email + "&code=" + code
                    + " (verification code " + code + ")");
            return old(0, "", null);
        });
        s.route(MAPI, "/api/resendEduCode.jsp", r -> {
            String email = r.param("email");
            if (empty(email) || !email.contains("@")) return old(1, "Please enter a valid email.", null);
            if (byEmail(email) != null) return old(1, "This email has already been registered.", null);
            send(email.trim(), "Your verification code is " + newCode(email, "edu"));
            return old(0, "", null);
        });

        // what the user reads: mail, SMS, the captcha picture
        s.route(MAILBOX, "/", r -> {
            List<String> messages = mailbox.getOrDefault(key(URLDecoder.decode(r.path.substring(1), "UTF-8")), List.of());
            return new StandInServer.Response(200, "text/plain; charset=utf-8", String.join("\n", messages).getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- for other areas' routes ----

    /** The signed-in user's uid of a request (its uid and loginCode params form a live session), else null. */
    public static String user(StandInServer.Request r) {
        Session session = session(r);
        return session == null ? null : session.uid;
    }

    /** The old-style answer to a request without a live session: 403 when its session was pushed out, else 903. */
    public static StandInServer.Response refusedOld(StandInServer.Request r) {
        return pushedOut.contains(opt(r.param("loginCode")))
                ? old(403, "Your account has signed in on too many devices. Please sign in again.", null)
                : old(903, "Your sign-in has expired. Please sign in again.", null);
    }

    // ---- sign-in ----

    private static StandInServer.Response login(StandInServer.Request r) {
        User u;
        if (r.param("email") != null) {
            if (empty(r.param("email"))) return fail(1, "Please enter your email.");
            u = byEmail(r.param("email"));
        } else {
            if (empty(r.param("mobile"))) return fail(1, "Please enter your phone number.");
            u = byPhone(area(r), r.param("mobile"));
        }
        if (u == null) return fail(1, "This account does not exist.");
        if (empty(r.param("password"))) return fail(1, "Please enter your password.");
        if (u.hash == null || !u.hash.equals(r.param("password"))) return fail(1, "Incorrect password.");
        if (!u.active) return fail(1, "This email has been registered but not activated.");
        return signIn(u, r);
    }

    private static StandInServer.Response thirdparty(StandInServer.Request r) {
        String type = r.param("type"), thid = r.param("thid"), email = opt(r.param("email")).trim();
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type) || empty(thid)) return fail(1, "Invalid request.");
        if (!signed(r)) return fail(1, "Invalid request.");
        User u = byThird(type, thid);
        if (u == null) {
            if (email.isEmpty()) return fail(1, "Please enter your email.");
            u = byEmail(email);
            String password = r.param("password");
            if (u != null) {
                if (u.hash == null || !u.hash.equals(password)) return fail(1, "Incorrect password.");
            } else {
                if (empty(password)) return fail(1, "Please enter a password.");
                u = newUser();
                u.email = email;
                u.hash = md5(password);
            }
            u.others.put(type, new String[]{thid, nickname(r)});
            if (u.firstName.isEmpty()) u.firstName = nickname(r);
        }
        return signIn(u, r);
    }

    /** The sign of a third-party request: MD5 of type+thid+email+phone+nickname+token+salt (nickname as typed). */
    private static boolean signed(StandInServer.Request r) {
        String head = opt(r.param("type")) + opt(r.param("thid")) + opt(r.param("email")) + opt(r.param("phone"));
        String tail = opt(r.param("token")) + SIGN_SALT, sign = opt(r.param("sign"));
        // an absent nickname is signed as "" or, when the app had none at all, as "null"
        return sign.equals(md5(head + nickname(r) + tail)) || r.param("nickname") == null && sign.equals(md5(head + "null" + tail));
    }

    private static String nickname(StandInServer.Request r) {
        try {
            return URLDecoder.decode(opt(r.param("nickname")), "UTF-8");
        } catch (Exception e) {
            return opt(r.param("nickname"));
        }
    }

    private static StandInServer.Response signIn(User u, StandInServer.Request r) {
        String device = opt(r.param("deviceid"));
        synchronized (sessions) {
            List<Session> mine = new ArrayList<>();
            for (Session s : sessions.values()) if (s.uid.equals(u.uid)) mine.add(s);
            for (Session s : mine) if (s.device.equals(device)) sessions.remove(s.loginCode);
            mine.removeIf(s -> s.device.equals(device));
            for (int i = 0; i <= mine.size() - MAX_DEVICES; i++) {
                sessions.remove(mine.get(i).loginCode);
                pushedOut.add(mine.get(i).loginCode);
            }
            Session session = new Session(u.uid, device, Long.toHexString(random.nextLong() & Long.MAX_VALUE));
            sessions.put(session.loginCode, session);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uid", u.uid);
            info.put("loginCode", session.loginCode);
            info.put("firstName", u.firstName);
            info.put("lastName", u.lastName);
            info.put("email", u.email);
            info.put("phone", phone(u));
            info.put("origin", Map.of());
            info.put("sam", "");
            info.put("sign", "");
            info.put("new", u.fresh ? "1" : "0");
            info.put("type", u.type);
            info.put("user", u.role);
            info.put("kind", u.kind);
            info.put("pwd", u.hash == null ? 0 : 1);
            u.fresh = false;
            return ok(info);
        }
    }

    private static Session session(StandInServer.Request r) {
        Session session = sessions.get(opt(r.param("loginCode")));
        return session != null && session.uid.equals(r.param("uid")) ? session : null;
    }

    private static StandInServer.Response refused(StandInServer.Request r) {
        return pushedOut.contains(opt(r.param("loginCode")))
                ? fail(403, "Your account has signed in on too many devices. Please sign in again.")
                : fail(903, "Your sign-in has expired. Please sign in again.");
    }

    interface UserHandler { StandInServer.Response handle(User u) throws Exception; }

    private static StandInServer.Response withUser(StandInServer.Request r, UserHandler handler) throws Exception {
        Session session = session(r);
        if (session == null) return refused(r);
        synchronized (AccountRoutes.class) {
            return handler.handle(users.get(session.uid));
        }
    }

    private static void endSessions(User u, String keep) {
        synchronized (sessions) {
            sessions.values().removeIf(s -> s.uid.equals(u.uid) && !s.loginCode.equals(keep));
        }
    }

    private static StandInServer.Response reset(User u, String to, StandInServer.Request r) {
        if (u == null) return fail(1, "This account does not exist.");
        if (empty(r.param("password"))) return fail(1, "Please enter a new password.");
        if (!useCode(to, empty(r.param("email")) ? "sms" : "email", r.param("valicode"))) return fail(406, "Verification code error");
        u.hash = md5(r.param("password"));
        endSessions(u, "");
        return ok(null);
    }

    // ---- users, codes, mail ----

    private static synchronized User newUser() {
        User u = new User();
        u.uid = "" + nextUid++;
        u.fresh = true;
        users.put(u.uid, u);
        return u;
    }

    private static User byEmail(String email) {
        if (empty(email)) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static User byPhone(String area, String mobile) {
        if (empty(mobile)) return null;
        for (User u : users.values()) if (u.mobile.equals(mobile.trim()) && u.area.equals(area)) return u;
        return null;
    }

    private static User byThird(String type, String thid) {
        if (empty(thid)) return null;
        for (User u : users.values()) {
            String[] o = u.others.get(opt(type));
            if (o != null && o[0].equals(thid)) return u;
        }
        return null;
    }

    private static Map<String, Integer> exists(User u) {
        return Map.of("exists", u == null ? 0 : u.active ? 2 : 1);
    }

    private static String area(StandInServer.Request r) {
        String area = opt(r.param("area")).trim();
        return area.startsWith("+") ? area.substring(1) : area;
    }

    private static String phone(String area, String mobile) { return "+" + area + " " + opt(mobile).trim(); }

    private static String phone(User u) { return u.mobile.isEmpty() ? "" : u.area + " " + u.mobile; }

    private static String newCode(String to, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key(to), new String[]{code, purpose, "" + (System.currentTimeMillis() + CODE_MINUTES * 60000L)});
        return code;
    }

    private static boolean live(String[] code) { return Long.parseLong(code[2]) > System.currentTimeMillis(); }

    /** True (and the code is used up) when code is the live code of that purpose last sent to the address. */
    private static boolean useCode(String to, String purpose, String code) {
        String[] sent = codes.get(key(to));
        if (sent == null || !live(sent) || !sent[1].equals(purpose) || !sent[0].equals(opt(code).trim())) return false;
        codes.remove(key(to));
        return true;
    }

    private static String key(String address) { return opt(address).trim().toLowerCase(Locale.ROOT); }

    private static void send(String to, String text) {
        mailbox.computeIfAbsent(key(to), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(text);
        System.out.println("[mailbox] " + to + ": " + text);
    }

    /** The captcha picture: the digits drawn as seven-segment figures (no fonts needed). */
    private static byte[] captchaImage(String text) throws Exception {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xEEF3F8));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new java.awt.Color(0x1F3A5F));
        for (int i = 0; i < text.length(); i++) {
            int bits = segments[text.charAt(i) - '0'], x = 10 + i * 27, y = 8;
            int[][] bars = {{x, y, 16, 3}, {x + 14, y, 3, 16}, {x + 14, y + 16, 3, 16}, {x, y + 30, 16, 3},
                    {x, y + 16, 3, 16}, {x, y, 3, 16}, {x, y + 15, 16, 3}};
            for (int b = 0; b < 7; b++) if ((bits >> b & 1) == 1) g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- answers ----

    private static StandInServer.Response ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "");
        if (data != null) answer.put("data", data);
        return StandInServer.Response.json(gson.toJson(answer));
    }

    private static StandInServer.Response fail(int code, String msg) {
        return StandInServer.Response.json(gson.toJson(Map.of("code", code, "msg", msg)));
    }

    static StandInServer.Response old(int code, String text, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("text", text);
        if (data != null) answer.put("data", data);
        return StandInServer.Response.json(gson.toJson(answer));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(opt(text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static String opt(String s) { return s == null ? "" : s; }
}
