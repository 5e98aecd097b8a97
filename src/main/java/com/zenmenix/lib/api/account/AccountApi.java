/*
 * Keeps the signed-in account as a static in-memory UserInfo backed by a JSON entry in
 * SecurePrefs, and wraps each account endpoint of the server as an RxJava Observable. The static
 * accessors all go through getCurrentUser, which loads the copy from storage on first use and
 * discards stored data whose uid is empty or "0"; when nobody is signed in they fall back to "",
 * "0" or 0. The instance methods build a parameter map, mostly Api.getPublicParams plus the
 * current uid and loginCode, post or get it through NetService, run the request on the io
 * scheduler and deliver the parsed ApiResult on the Android main thread. Login and registration
 * calls store the returned user before the subscriber sees it, and logout drops the stored user.
 */
package com.zenmenix.lib.api.account;

import android.os.Build;
import android.text.TextUtils;

import analytics.Analytics;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.zenmenix.lib.api.Api;
import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.CaptchaImageInfo;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.api.info.ExtensInfo;
import com.zenmenix.lib.api.info.PowerTimeInfo;
import com.zenmenix.lib.api.info.ThirdUserInfo;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.net.NetService;
import com.zenmenix.lib.utils.CryptoUtils;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.JsonUtils;
import com.zenmenix.lib.utils.SecurePrefs;
import com.zenmenix.lib.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Mixes static session state with instance request builders; instances hold no fields of their
 * own, so every AccountApi instance reads and writes the same static cachedUser and SecurePrefs
 * entry.
 */
public class AccountApi {

    /**
     * SecurePrefs key for the JSON form of the signed-in user: saveUserInfo writes it,
     * getCurrentUser reads it and removes it when the content is unusable, and clearUserInfo
     * removes it on logout.
     */
    private static final String USER_INFO_KEY = "KEY_USER_INFO";

    /**
     * Process-wide copy of the stored user, null until the first successful read or save. It is
     * written from whichever thread calls saveUserInfo, including the io thread inside the login
     * and registration doOnNext callbacks.
     */
    private static UserInfo cachedUser;

    /**
     * True exactly when getCurrentUser yields a user, which needs a cached or stored user whose
     * uid is neither empty nor "0".
     */
    public static boolean isLoggedIn() {
        return StringUtils.isNotEmpty(getCurrentUser());
    }

    /**
     * Both layers must be cleared: resetting only the field would let the next getCurrentUser call
     * reload the same user from SecurePrefs and report the account as still signed in.
     */
    private void clearUserInfo() {
        cachedUser = null;
        SecurePrefs.remove(USER_INFO_KEY);
    }

    /**
     * Null input or an empty uid is ignored, so the setters below can pass a null user when nobody
     * is signed in without effect. A uid of "0" is accepted here, but getCurrentUser treats it as
     * invalid and deletes the stored entry on its next read.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            cachedUser = userInfo;
            SecurePrefs.put(USER_INFO_KEY, JsonUtils.toJson(userInfo));
        }
    }

    /**
     * getCurrentUser returns the cached instance itself, so the field is changed in memory first
     * and then re-saved so the JSON in SecurePrefs matches; with no user, saveUserInfo receives
     * null and does nothing.
     */
    public static void setEmail(String email) {
        UserInfo userInfo = getCurrentUser();
        if (StringUtils.isNotEmpty(userInfo)) userInfo.email = email;
        saveUserInfo(userInfo);
    }

    /**
     * Sets pwd to 1 in the same read-modify-save way as setEmail; isPasswordSet only checks pwd
     * against 0, so any nonzero value would read the same.
     */
    public static void markPasswordSet() {
        UserInfo userInfo = getCurrentUser();
        if (StringUtils.isNotEmpty(userInfo)) userInfo.pwd = 1;
        saveUserInfo(userInfo);
    }

    /**
     * Same read-modify-save pattern as setEmail; this only changes local state and sends nothing
     * to the server.
     */
    public static void setPhone(String phone) {
        UserInfo userInfo = getCurrentUser();
        if (StringUtils.isNotEmpty(userInfo)) userInfo.phone = phone;
        saveUserInfo(userInfo);
    }

    /**
     * Never returns null: an absent user or an empty phone both yield "", so callers can test with
     * isEmpty alone.
     */
    public static String getPhone() {
        UserInfo userInfo = getCurrentUser();

        if (StringUtils.isEmpty(userInfo) || TextUtils.isEmpty(userInfo.getPhone()))
            return "";
        return userInfo.getPhone();
    }

    /**
     * Same empty-string fallback as getPhone, applied to the email field.
     */
    public static String getEmail() {
        UserInfo userInfo = getCurrentUser();

        if (StringUtils.isEmpty(userInfo) || TextUtils.isEmpty(userInfo.getEmail()))
            return "";
        return userInfo.getEmail();
    }

    /**
     * Same empty-string fallback, applied to the first name.
     */
    public static String getFirstName() {
        UserInfo userInfo = getCurrentUser();

        if (StringUtils.isEmpty(userInfo) || TextUtils.isEmpty(userInfo.getFirstName()))
            return "";
        return userInfo.getFirstName();
    }

    /**
     * Same empty-string fallback, applied to the last name.
     */
    public static String getLastName() {
        UserInfo userInfo = getCurrentUser();

        if (StringUtils.isEmpty(userInfo) || TextUtils.isEmpty(userInfo.getLastName()))
            return "";
        return userInfo.getLastName();
    }

    /**
     * Falls back to "0" rather than "", matching getUid's signed-out value; most requests below
     * send this as loginCode even when nobody is signed in.
     */
    public static String getLoginCode() {
        UserInfo userInfo = getCurrentUser();

        if (StringUtils.isEmpty(userInfo) || TextUtils.isEmpty(userInfo.getLoginCode()))
            return "0";

        return userInfo.getLoginCode();
    }

    /**
     * Reads the newsletter codes from GlobalDataUtils with "" as the default when nothing has been
     * set; only subscribeNewsletter uses it.
     */
    private String getNewsletterCodes() {
        return (String) GlobalDataUtils.get("newsletter", "");
    }

    /**
     * Returns what follows the first space of the stored phone, trimmed: "44 12345" yields
     * "12345". A phone with no space makes indexOf return -1, substring(-1) throws, and the catch
     * leaves the result as "".
     */
    public static String getPhoneNumber() {
        UserInfo userInfo = getCurrentUser();

        String phoneNuber = "";
        try {
            if (!StringUtils.isEmpty(userInfo) && !TextUtils.isEmpty(userInfo.getPhone()))
                phoneNuber = userInfo.getPhone().substring(userInfo.getPhone().indexOf(" ")).trim();
        } catch (Exception e) {
            //ignore
        }
        return phoneNuber;
    }

    /**
     * Role is 0 when signed out; otherwise it is whatever UserInfo.getUser holds, unchecked.
     */
    public static int getUserRole() {
        UserInfo userInfo = getCurrentUser();
        return StringUtils.isEmpty(userInfo) ? 0 : userInfo.getUser();
    }

    /**
     * @return user info or null if user is not logged in
     */
    public static UserInfo getCurrentUser() {
        // Checks the in-memory copy first, then falls back to parsing SecurePrefs; a user is only
        // returned when its uid is non-empty and not "0", so callers never see an invalid user.
        try {
            // A cached user with an invalid uid is not returned and not cleared here; control
            // falls through to storage instead.
            if (cachedUser != null) {
                if (!TextUtils.isEmpty(cachedUser.getUid()) && !"0".equals(cachedUser.getUid())) {
                    return cachedUser;
                }
            }

            // A missing or empty entry skips parsing entirely and ends in the null return below.
            String userInfoStr = SecurePrefs.get(USER_INFO_KEY);

            if (!TextUtils.isEmpty(userInfoStr)) {
                UserInfo userInfo = JsonUtils.fromJson(userInfoStr, UserInfo.class);
                if (userInfo != null) {
                    // A valid parsed user becomes the cache, so later calls return it without
                    // touching SecurePrefs or parsing JSON again.
                    if (!TextUtils.isEmpty(userInfo.getUid()) && !"0".equals(userInfo.getUid())) {
                        cachedUser = userInfo;
                        return userInfo;
                    }
                }
                // Reached when the JSON parses to null or carries an invalid uid; deleting the
                // entry stops every later call from reparsing it. cachedUser is left as it was.
                SecurePrefs.remove(USER_INFO_KEY);
            }
        } catch (Exception e) {
            // Any exception, such as a parse failure, is printed and null returned; in that case
            // the remove above is skipped, so the same entry is read again on the next call.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Account type is 0 when signed out, otherwise UserInfo.getType.
     */
    public static int getAccountType() {
        UserInfo userInfo = getCurrentUser();

        return StringUtils.isEmpty(userInfo) ? 0 : userInfo.getType();
    }

    /**
     * Signed-out value is "0", the same uid getCurrentUser rejects, so requests built while signed
     * out send uid=0.
     */
    public static String getUid() {
        UserInfo userInfo = getCurrentUser();
        return StringUtils.isEmpty(userInfo) ? "0" : userInfo.getUid();
    }

    /**
     * Derived from the pwd field: 0 means not set, any other value means set; enterPassword sets
     * it to 1 locally on success.
     */
    public static boolean isPasswordSet() {
        UserInfo userInfo = getCurrentUser();
        return StringUtils.isNotEmpty(userInfo) && userInfo.pwd != 0;
    }

    /**
     * Needs no session: only the public parameters plus type and thid are sent, so it can be
     * called before login to see whether a third-party account already exists.
     */
    public Observable<ApiResult<CheckPhoneStatusInfo>> checkThirdpartyExisting(String thId, String type) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("type", type);//2 Facebook 3 Google
        postParams.put("thid", thId);//id
        // The anonymous TypeToken subclass keeps the full generic type at runtime so NetService
        // can parse ApiResult<CheckPhoneStatusInfo>; subscribeOn(io) runs the request off the main
        // thread and observeOn delivers results on it, the same pairing every request below uses.
        return NetService.<ApiResult<CheckPhoneStatusInfo>>post(Api.URL_MAPI_PREFIX + "/api/checkOtherExisting.jsp")
                .type(new TypeToken<ApiResult<CheckPhoneStatusInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The password goes through CryptoUtils.encode before sending; osmodel is built from the OS
     * release, so release "13" gives "android_13", and terminal carries Build.MODEL.
     */
    public Observable<ApiResult<UserInfo>> loginByEmail(String email, String password) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("email", email);
        postParams.put("password", CryptoUtils.encode(password));
        postParams.put("imageKey", "CXAPP201607");
        postParams.put("osmodel", "android_" + Build.VERSION.RELEASE);
        postParams.put("terminal", Build.MODEL);

        return NetService.<ApiResult<UserInfo>>post(Api.URL_MAPI_PREFIX + "/api/login.jsp")
                .type(new TypeToken<ApiResult<UserInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .doOnNext(new Consumer<ApiResult<UserInfo>>() {
                    @Override
                    public void accept(ApiResult<UserInfo> mapiResult) throws Exception {
                        // This doOnNext sits before subscribeOn and observeOn, so it runs on the
                        // io thread before the result is switched to the main thread; a subscriber
                        // that calls getCurrentUser in onNext already sees the new user. Failures
                        // or empty data leave the previous session untouched.
                        if (mapiResult.isSuccess() && mapiResult.isNonNullByData()) {
                            saveUserInfo(mapiResult.data);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * getUid and getLoginCode are read before clearUserInfo runs, so the request carries the
     * signed-in values rather than the "0" fallbacks.
     */
    public Observable<ApiResult> logout() {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());

        // the request's headers carry the session, so it is built before the user is cleared
        NetService.Build<ApiResult> request = NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/logout.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams);

        // Runs synchronously when logout() is called and does not depend on the server's answer,
        // so the local session is gone even if the request later fails or is never subscribed.
        clearUserInfo();

        return request.build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Starts from an empty map instead of Api.getPublicParams, so only uid, loginCode and codes
     * are sent, with GET, to an absolute gateway address rather than one under URL_MAPI_PREFIX.
     */
    public Observable<ApiResult> subscribeNewsletter() {
        ArrayMap<String, String> postParams = new ArrayMap<>();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("codes", getNewsletterCodes());

        return NetService.<ApiResult>get("https://gw.newsapp.example/edm/api/uid")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Registers with an email verification code; the password is sent as passed in, and the user
     * in a successful result is saved the same way as on login.
     */
    public Observable<ApiResult<UserInfo>> registerWithValiCode(String firstName, String lastName, String email, String valiCode, String password) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("email", email);
        postParams.put("valiCode", valiCode);//验证码
        postParams.put("password", password);
        postParams.put("imageKey", "CXAPP201607");
        postParams.put("firstName", firstName);
        postParams.put("lastName", lastName);
        postParams.put("osmodel", "android_" + Build.VERSION.RELEASE);
        postParams.put("terminal", Build.MODEL);

        // The origin map records where the account came from: source from
        // Analytics.ActionTypes.accountKey, entityId only when accountSecret is non-empty, and
        // originReferrer fixed to "email".
        SimpleArrayMap origin = new ArrayMap<>();
        origin.put("source", Analytics.ActionTypes.accountKey);
        if (StringUtils.isNotEmpty(Analytics.ActionTypes.accountSecret)) {
            origin.put("entityId", Analytics.ActionTypes.accountSecret);
            // accountSecret is emptied as soon as it is used, so only the first registration or
            // third-party login built after it is set carries entityId; this happens while the
            // request is built, whether or not it later succeeds.
            Analytics.ActionTypes.accountSecret = "";
        }
        origin.put("originReferrer", "email");

        // The nested map is serialized to one JSON string and sent as the single origin parameter.
        postParams.put("origin", JsonUtils.toJson(origin));

        return NetService.<ApiResult<UserInfo>>post(Api.URL_MAPI_PREFIX + "/api/regeduer.jsp")
                .type(new TypeToken<ApiResult<UserInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .doOnNext(new Consumer<ApiResult<UserInfo>>() {
                    @Override
                    public void accept(ApiResult<UserInfo> mapiResult) throws Exception {
                        // Same save-on-success step as the login calls, so a successful
                        // registration leaves the user signed in.
                        if (mapiResult.isSuccess() && mapiResult.isNonNullByData()) {
                            saveUserInfo(mapiResult.data);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * firstName and lastName are optional and are left out of the request when empty; the rest
     * matches registerWithValiCode apart from the endpoint and the missing code.
     */
    public Observable<ApiResult<UserInfo>> registerByEmail(String email, String password, String firstName, String lastName) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("email", email);
        postParams.put("password", password);
        postParams.put("imageKey", "CXAPP201607");
        if (!TextUtils.isEmpty(firstName))
            postParams.put("firstName", firstName);
        if (!TextUtils.isEmpty(lastName))
            postParams.put("lastName", lastName);
        postParams.put("osmodel", "android_" + Build.VERSION.RELEASE);
        postParams.put("terminal", Build.MODEL);

        // Same origin block as registerWithValiCode, including the one-shot clearing of
        // accountSecret.
        SimpleArrayMap origin = new ArrayMap<>();
        origin.put("source", Analytics.ActionTypes.accountKey);
        if (StringUtils.isNotEmpty(Analytics.ActionTypes.accountSecret)) {
            origin.put("entityId", Analytics.ActionTypes.accountSecret);
            Analytics.ActionTypes.accountSecret = "";
        }
        origin.put("originReferrer", "email");

        postParams.put("origin", JsonUtils.toJson(origin));

        return NetService.<ApiResult<UserInfo>>post(Api.URL_MAPI_PREFIX + "/api/register.jsp")
                .type(new TypeToken<ApiResult<UserInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .doOnNext(new Consumer<ApiResult<UserInfo>>() {
                    @Override
                    public void accept(ApiResult<UserInfo> mapiResult) throws Exception {
                        if (mapiResult.isSuccess() && mapiResult.isNonNullByData()) {
                            saveUserInfo(mapiResult.data);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sends the current uid and loginCode alongside the email; signed out, both go as "0".
     */
    public Observable<ApiResult> resendEmailCode(String email) {//重新发验证码
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("email", email);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/resendValicodEmail.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sets a password for the signed-in account; the password is sent as passed in.
     */
    public Observable<ApiResult> enterPassword(String password) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("password", password);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/enterPassword.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .doOnNext(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult mapiResult) throws Exception {
                        // Only isSuccess is checked because the untyped result carries no user;
                        // marking the flag locally lets isPasswordSet turn true without refetching
                        // the account.
                        if (mapiResult.isSuccess()) {
                            markPasswordSet();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Removes the link to the given third-party type for the current session's user; local state
     * is not changed here.
     */
    public Observable<ApiResult> unbindThirdparty(String type) {//type 第三方的类型
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("type", type);
        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/dropThirdparty.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * oldPassword is encoded with CryptoUtils.encode while newPassword is sent as passed, so the
     * caller decides its form; nothing local changes on success.
     */
    public Observable<ApiResult> changePassword(String oldPassword, String newPassword) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("oldPassword", CryptoUtils.encode(oldPassword));
        postParams.put("newPassword", newPassword);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/modifyPassword.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Resets by email and code; uid and loginCode are included but are "0" when called from a
     * signed-out state.
     */
    public Observable<ApiResult> resetPasswordByEmail(String email, String password, String vallicode) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("email", email);
        postParams.put("password", password);
        postParams.put("valicode", vallicode);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/emailPassword.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<ApiResult> resetPasswordByPhone(String area, String mobile, String password, String vallicode) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        // Drops the leading character when the area contains "+": "+86" becomes "86" and "86"
        // stays as is. area must not be null here, or contains throws.
        postParams.put("area", area.contains("+") ? area.substring(1) : area);
        postParams.put("mobile", mobile);
        postParams.put("password", password);
        postParams.put("valicode", vallicode);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/phonePassword.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The password is optional and encoded only when given. The cached user's phone is not updated
     * by this call; setPhone is the separate local step.
     */
    public Observable<ApiResult> changePhone(String area, String mobile, String valicode, String password) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("area", area.contains("+") ? area.substring(1) : area);
        postParams.put("mobile", mobile);
        postParams.put("valicode", valicode);
        if (!TextUtils.isEmpty(password))
            postParams.put("password", CryptoUtils.encode(password));

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/modifyPhone.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Only non-empty fields are sent, so an empty string cannot clear a field through this method,
     * and a call with all six empty still posts just the session parameters.
     */
    public Observable<ApiResult> updateUserInfo(String firstName, String lastName, String company, String jobtitle, String contact, String country) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        if (!TextUtils.isEmpty(firstName))
            postParams.put("firstName", firstName);
        if (!TextUtils.isEmpty(lastName))
            postParams.put("lastName", lastName);
        if (!TextUtils.isEmpty(company))
            postParams.put("company", company);
        if (!TextUtils.isEmpty(jobtitle))
            postParams.put("jobtitle", jobtitle);
        if (!TextUtils.isEmpty(contact))
            postParams.put("contact", contact);
        if (!TextUtils.isEmpty(country))
            postParams.put("country", country);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/modifyUserInfo.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same endpoint as updateUserInfo but always sends both names, even empty or null
     * ones; the cached user's names are not updated.
     */
    public Observable<ApiResult> updateName(String firstName, String lastName) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("firstName", firstName);
        postParams.put("lastName", lastName);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/modifyUserInfo.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Needs no session; the result comes back as CheckPhoneStatusInfo, the same type the phone and
     * third-party checks use.
     */
    public Observable<ApiResult<CheckPhoneStatusInfo>> checkEmailExisting(String email) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("email", email);

        return NetService.<ApiResult<CheckPhoneStatusInfo>>post(Api.URL_MAPI_PREFIX + "/api/checkEmailExisting.jsp")
                .type(new TypeToken<ApiResult<CheckPhoneStatusInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Applies the same "+" stripping of area as the other phone calls before checking the number.
     */
    public Observable<ApiResult<CheckPhoneStatusInfo>> checkPhoneExisting(String area, String mobile) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("area", area.contains("+") ? area.substring(1) : area);
        postParams.put("mobile", mobile);

        return NetService.<ApiResult<CheckPhoneStatusInfo>>post(Api.URL_MAPI_PREFIX + "/api/checkPhoneExisting.jsp")
                .type(new TypeToken<ApiResult<CheckPhoneStatusInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Posts to the same login endpoint as loginByEmail, with area and mobile in place of email and
     * without the imageKey, osmodel and terminal fields; the password is encoded the same way.
     */
    public Observable<ApiResult<UserInfo>> loginByPhone(String area, String mobile, String password) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("area", area.contains("+") ? area.substring(1) : area);
        postParams.put("mobile", mobile);
        postParams.put("password", CryptoUtils.encode(password));

        return NetService.<ApiResult<UserInfo>>post(Api.URL_MAPI_PREFIX + "/api/login.jsp")
                .type(new TypeToken<ApiResult<UserInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .doOnNext(new Consumer<ApiResult<UserInfo>>() {
                    @Override
                    public void accept(ApiResult<UserInfo> mapiResult) throws Exception {
                        if (mapiResult.isSuccess() && mapiResult.isNonNullByData()) {
                            saveUserInfo(mapiResult.data);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<ApiResult<UserInfo>> loginThirdparty(String type, String thid, String email, String password, String phone, String nickname, String token) {
        // Empty or null token, email and phone become "" so they add nothing to the signature
        // string and are left out by the isEmpty checks below.
        if (TextUtils.isEmpty(token))
            token = "";
        if (TextUtils.isEmpty(email))
            email = "";
        if (TextUtils.isEmpty(phone))
            phone = "";

        // The signature is the concatenation of type, thid, email, phone, nickname and token
        // followed by a fixed suffix: type "2", thid "abc", nickname "Ann" and the rest empty give
        // "2abcAnn" plus the suffix. nickname enters raw, before URL encoding, and the password is
        // not part of it.
        String sign = type + thid + email + phone + nickname + token + "YOUR_SIGN_SALT";

        ArrayMap postParams = Api.getPublicParams();

        SimpleArrayMap origin = new ArrayMap<>();
        // Maps type "1", "2" and "3" to the three referrer names; any other type sends an empty
        // originReferrer.
        String originReferrer = "1".equals(type) ? "zenmenix" : ("2".equals(type) ? "Facebook" : ("3".equals(type) ? "Google" : ""));
        origin.put("source", Analytics.ActionTypes.accountKey);
        if (StringUtils.isNotEmpty(Analytics.ActionTypes.accountSecret)) {
            origin.put("entityId", Analytics.ActionTypes.accountSecret);
            // Same one-shot use of accountSecret as in the registration calls.
            Analytics.ActionTypes.accountSecret = "";
        }
        origin.put("originReferrer", originReferrer);

        postParams.put("origin", JsonUtils.toJson(origin));

        postParams.put("type", type);//2 Facebook 3 Google
        postParams.put("thid", thid);//id
        if (!TextUtils.isEmpty(email))
            postParams.put("email", email);
        if (!TextUtils.isEmpty(password))
            postParams.put("password", password);
        if (!TextUtils.isEmpty(phone))
            postParams.put("phone", phone);
        if (!TextUtils.isEmpty(token))
            postParams.put("token", token);
        // The concatenated string is sent only after CryptoUtils.encode; the raw form never goes
        // into the parameters.
        postParams.put("sign", CryptoUtils.encode(sign));

        // URL encoding happens after the signature is built, so "Ann Lee" is signed as "Ann Lee"
        // but sent as "Ann+Lee".
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        } else {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run; if it did, nickname would stay unencoded.
                nickname = URLEncoder.encode(nickname, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(nickname))
            postParams.put("nickname", nickname);

        return NetService.<ApiResult<UserInfo>>post(Api.URL_MAPI_PREFIX + "/api/thirdparty.jsp")
                .type(new TypeToken<ApiResult<UserInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .doOnNext(new Consumer<ApiResult<UserInfo>>() {
                    @Override
                    public void accept(ApiResult<UserInfo> mapiResult) throws Exception {
                        // Same save-on-success step, so a successful third-party login replaces
                        // the stored user.
                        if (mapiResult.isSuccess() && mapiResult.isNonNullByData()) {
                            saveUserInfo(mapiResult.data);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Registers with area, mobile and verification code only, no password; origin is built as for
     * email registration but with originReferrer "phone".
     */
    public Observable<ApiResult<UserInfo>> registerByPhone(String area, String mobile, String valicode) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("area", area.contains("+") ? area.substring(1) : area);
        postParams.put("mobile", mobile);
        postParams.put("valicode", valicode);

        SimpleArrayMap origin = new ArrayMap<>();
        origin.put("source", Analytics.ActionTypes.accountKey);
        if (StringUtils.isNotEmpty(Analytics.ActionTypes.accountSecret)) {
            origin.put("entityId", Analytics.ActionTypes.accountSecret);
            Analytics.ActionTypes.accountSecret = "";
        }
        origin.put("originReferrer", "phone");

        postParams.put("origin", JsonUtils.toJson(origin));

        return NetService.<ApiResult<UserInfo>>post(Api.URL_MAPI_PREFIX + "/api/rsphone.jsp")
                .type(new TypeToken<ApiResult<UserInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .doOnNext(new Consumer<ApiResult<UserInfo>>() {
                    @Override
                    public void accept(ApiResult<UserInfo> mapiResult) throws Exception {
                        if (mapiResult.isSuccess() && mapiResult.isNonNullByData()) {
                            saveUserInfo(mapiResult.data);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The password is optional and encoded only when given; the cached user's email is not updated
     * here, that is setEmail's job.
     */
    public Observable<ApiResult> changeEmail(String email, String password) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("email", email);

        if (!TextUtils.isEmpty(password))
            postParams.put("password", CryptoUtils.encode(password));

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/modifyEmail.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Unlike loginThirdparty, nickname is normalized to "" before signing and sent without URL
     * encoding, no password or origin is sent, and the current uid and loginCode are included.
     */
    public Observable<ApiResult> bindThirdparty(String type, String thid, String email, String phone, String nickname, String token) {//绑定第三方
        if (TextUtils.isEmpty(token))
            token = "";
        if (TextUtils.isEmpty(email))
            email = "";
        if (TextUtils.isEmpty(phone))
            phone = "";
        if (TextUtils.isEmpty(nickname))
            nickname = "";

        // Same field order and suffix as in loginThirdparty, so both requests are signed the same
        // way.
        String sign = type + thid + email + phone + nickname + token + "YOUR_SIGN_SALT";

        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("type", type);//2 Facebook 3 Google
        postParams.put("thid", thid);//id
        if (!TextUtils.isEmpty(email))
            postParams.put("email", email);
        if (!TextUtils.isEmpty(phone))
            postParams.put("phone", phone);
        if (!TextUtils.isEmpty(nickname))
            postParams.put("nickname", nickname);
        if (!TextUtils.isEmpty(token))
            postParams.put("token", token);
        postParams.put("sign", CryptoUtils.encode(sign));

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/bindThirdparty.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Absent email, area or mobile are left out rather than sent empty; area is only normalized
     * when non-empty, so a null area is accepted here. valicode is always sent.
     */
    public Observable<ApiResult> checkValicode(String email, String area, String mobile, String valicode) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        if (!TextUtils.isEmpty(email))
            postParams.put("email", email);
        if (!TextUtils.isEmpty(area))
            postParams.put("area", area.contains("+") ? area.substring(1) : area);
        if (!TextUtils.isEmpty(mobile))
            postParams.put("mobile", mobile);
        postParams.put("valicode", valicode);

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/checkValicode.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Encodes the password the same way the login calls do before asking the server to check it
     * against the current session.
     */
    public Observable<ApiResult> checkPassword(String password) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());
        postParams.put("password", CryptoUtils.encode(password));

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/checkPassword.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Needs no session; imageKey and imageCode come from the caller, with imageKey being the same
     * parameter that getVerificationCode posts rather than the fixed value the login and
     * registration calls use.
     */
    public Observable<ApiResult> resendPhoneCode(String area, String mobile, String imageKey, String imageCode) {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("area", area.contains("+") ? area.substring(1) : area);
        postParams.put("mobile", mobile);
        postParams.put("imageKey", imageKey);
        postParams.put("imageCode", imageCode);// 验证码

        return NetService.<ApiResult>post(Api.URL_MAPI_PREFIX + "/api/resendValicodePhone.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Read-only lookup sent with GET and the session parameters; signed out, these are "0".
     */
    public Observable<ApiResult<PowerTimeInfo>> getPowerEndTime() {
        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());

        return NetService.<ApiResult<PowerTimeInfo>>get(Api.URL_MAPI_PREFIX + "/api/getPowerEndTime.jsp")
                .type(new TypeToken<ApiResult<PowerTimeInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same GET pattern as getPowerEndTime, parsed as ExtensInfo.
     */
    public Observable<ApiResult<ExtensInfo>> getUserExtens() {

        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());

        return NetService.<ApiResult<ExtensInfo>>get(Api.URL_MAPI_PREFIX + "/api/getUserExtens.jsp")
                .type(new TypeToken<ApiResult<ExtensInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Posts the caller's key as imageKey and parses the reply as CaptchaImageInfo; no session
     * parameters are sent.
     */
    public Observable<ApiResult<CaptchaImageInfo>> getVerificationCode(String key) {

        ArrayMap postParams = Api.getPublicParams();
        postParams.put("imageKey", key);
        return NetService.<ApiResult<CaptchaImageInfo>>post(Api.URL_MAPI_PREFIX + "/api/getVerificationCode.jsp")
                .type(new TypeToken<ApiResult<CaptchaImageInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same GET pattern with session parameters, parsed as ThirdUserInfo.
     */
    public Observable<ApiResult<ThirdUserInfo>> getThirdUsers() {//获取第三方

        ArrayMap postParams = Api.getPublicParams();
        postParams.put("uid", getUid());
        postParams.put("loginCode", getLoginCode());

        return NetService.<ApiResult<ThirdUserInfo>>get(Api.URL_MAPI_PREFIX + "/api/getUserOthers.jsp")
                .type(new TypeToken<ApiResult<ThirdUserInfo>>() {
                }.getType())
                .params(postParams)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

}
