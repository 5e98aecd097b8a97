/*
 * Static helpers that run login, payment, treaty payment and sharing through the per-provider
 * builders of the Auth singleton, plus two share paths built on Android intents. Each provider
 * method gets a builder from Auth.INSTANCE and sets its parameters. It then starts the action with
 * a Kotlin Function1 that wraps the library's AuthResult in an AuthResponse and passes it to the
 * caller's AuthCallback. AuthResponse turns the result subtype, provider and action into the
 * string constants declared here, so callers compare strings rather than library types. In every
 * method here the setters are called before the action method.
 */
package analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenmenix.android.lib_auth.Auth;
import com.zenmenix.android.lib_auth.AuthResult;
import com.zenmenix.android.lib_auth.BaseAuthBuildForHW;
import com.zenmenix.android.lib_auth.BaseAuthBuildForOPPO;
import com.zenmenix.android.lib_auth.BaseAuthBuildForQQ;
import com.zenmenix.android.lib_auth.BaseAuthBuildForWB;
import com.zenmenix.android.lib_auth.BaseAuthBuildForWX;
import com.zenmenix.android.lib_auth.BaseAuthBuildForYL;
import com.zenmenix.android.lib_auth.BaseAuthBuildForZFB;
import com.zenmenix.android.lib_auth.WXShareScene;
import com.zenmenix.lib.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AuthHelper {
    /**
     * Action strings that AuthResponse assigns from library action values and that isUnknownAction
     * checks against.
     */
    public static final String LOGIN_ACTION = "Auth.Login";
    public static final String PAY_ACTION = "Auth.Pay";

    /**
     * ROUSE_ACTION is the action string given to TreatyPay results, and isUnknownAction counts
     * both rouse strings as known.
     */
    public static final String ROUSE_ACTION = "Auth.Rouse";
    public static final String ROUSE_ENTRUST_ACTION = "Auth.RouseEntrust";
    /**
     * Share action strings; SHARE_TEXT_ACTION labels the failure response that shareByEmail
     * builds.
     */
    public static final String SHARE_ACTION = "Auth.Share";
    public static final String SHARE_TEXT_ACTION = "Auth.ShareText";

    /**
     * Provider strings: AuthResponse sets the HW, QQ, WB and WX ones and shareByEmail sets
     * WITH_EMAIL, while AuthResponse gives any other provider the enum constant's name instead.
     */
    public static final String WITH_HW = "Auth.WithHW";
    public static final String WITH_QQ = "Auth.WithQQ";
    public static final String WITH_WB = "Auth.WithWB";
    public static final String WITH_WX = "Auth.WithWX";
    public static final String WITH_ZFB = "Auth.WithZFB";
    public static final String WITH_EMAIL = "WithEmail";
    public static final String WITH_CX = "WithCX";

    /**
     * Result codes. The AuthResponse constructor writes these same literals, so isSuccess,
     * isCancel and isUninstalled match both converted responses and ones made with the public
     * constructor.
     */
    public static final String RESULT_SUCCESS = "com.enowr.auth.AuthCallback.Success";
    public static final String RESULT_CANCEL = "com.enowr.auth.AuthCallback.Cancel";
    public static final String RESULT_ERROR_UNKNOWN = "com.enowr.auth.AuthCallback.ErrorUnknown";
    public static final String RESULT_ERROR_UNINSTALLED = "com.enowr.auth.AuthCallback.ErrorUninstalled";

    /**
     * Flat string view of one auth outcome; callbacks read its fields directly and can change
     * them.
     */
    public static class AuthResponse {
        public String with;
        public String action;
        public String code;
        public String message;

        /**
         * Holds a payload only for a Success result; it stays null for every other outcome and for
         * responses made with the public constructor.
         */
        public String data;

        /**
         * Private, so only this class builds responses from library results; code stays null if
         * the result is none of the four subtypes checked.
         */
        private AuthResponse(AuthResult result) {
            if (result instanceof AuthResult.Success) {
                this.code = "com.enowr.auth.AuthCallback.Success";
                this.data = ((AuthResult.Success) result).getData();
            } else if (result instanceof AuthResult.Cancel) {
                this.code = "com.enowr.auth.AuthCallback.Cancel";
            } else if (result instanceof AuthResult.Error) {
                this.code = "com.enowr.auth.AuthCallback.ErrorUnknown";
                this.message = ((AuthResult.Error) result).getMsg();
            } else if (result instanceof AuthResult.Uninstalled) {
                this.code = "com.enowr.auth.AuthCallback.ErrorUninstalled";
            }

            // HW, QQ, WB and WX map to the WITH_ constants; every other value falls through to its
            // enum name.
            switch (result.getWith()) {
                case HW:
                    this.with = "Auth.WithHW";
                    break;
                case QQ:
                    this.with = "Auth.WithQQ";
                    break;
                case WB:
                    this.with = "Auth.WithWB";
                    break;
                case WX:
                    this.with = "Auth.WithWX";
                    break;
                default:
                    this.with = result.getWith().name();
            }

            // Example: a TreatyPay result becomes "Auth.Rouse", which isUnknownAction treats as
            // known; any action other than Login, Pay and TreatyPay keeps its enum name.
            switch (result.getAction()) {
                case Login:
                    this.action = "Auth.Login";
                    break;
                case Pay:
                    this.action = "Auth.Pay";
                    break;
                case TreatyPay:
                    this.action = "Auth.Rouse";
                    break;
                default:
                    this.action = result.getAction().name();
            }
        }

        /**
         * Reports outcomes that never pass through the library, as shareByEmail does; data is left
         * null.
         */
        public AuthResponse(String with, String action, String code, String message) {
            this.with = with;
            this.action = action;
            this.code = code;
            this.message = message;
        }

        public boolean isCancel() {
            return "com.enowr.auth.AuthCallback.Cancel".equals(code);
        }

        /**
         * Precondition: action is non-null. Returns true when action matches none of the login,
         * pay and two rouse strings.
         */
        public boolean isUnknownAction(){
            return !(action.equals(LOGIN_ACTION) || action.equals(PAY_ACTION) || action.equals(ROUSE_ACTION) || action.equals(ROUSE_ENTRUST_ACTION));
        }

        public boolean isSuccess() {
            return "com.enowr.auth.AuthCallback.Success".equals(code);
        }

        public boolean isUninstalled() {
            return "com.enowr.auth.AuthCallback.ErrorUninstalled".equals(code);
        }
    }

    /**
     * Single-method callback that every provider method here invokes with the converted response;
     * it is an abstract class, not an interface, so a Java lambda cannot implement it.
     */
    public abstract static class AuthCallback {
        public abstract void onResult(@NonNull AuthResponse response);
    }

    /**
     * Throwing here limits the class to its static members; a subclass cannot be constructed
     * either, since its constructor must call this one.
     */
    protected AuthHelper() {
        throw new UnsupportedOperationException();
    }

    public static void init(Activity activity) {
    }

    /**
     * Starts the withOPPO builder against the given activity; it takes no callback, so no outcome
     * is reported here.
     */
    public static void startOppoAuth(final Activity activity) {
        Auth.INSTANCE.withOPPO().start(activity);
    }

    /**
     * Login through the withHW builder; loginQq, loginWb and loginWx below follow the same shape
     * with their own builders.
     */
    public static void loginHw(final AuthCallback callback) {
        Auth.INSTANCE.withHW().login(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                // Every adapter in this class does this conversion; it returns null instead of
                // Unit.INSTANCE, because Java must return some value for Kotlin's Unit type.
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    public static void loginQq(final AuthCallback callback) {
        Auth.INSTANCE.withQQ().login(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    public static void loginWb(final AuthCallback callback) {
        Auth.INSTANCE.withWB().login(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    public static void loginWx(final AuthCallback callback) {
        Auth.INSTANCE.withWX().login(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Default key for withHW payments: payHw uses it when the caller passes null or empty, and
     * queryHwPay always uses it.
     */
    private static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArQ5UmRE9o/lrkVRP+M9ijUB6sI5y6Ihs2+YKFf10u2OnR+rtsFSZUS253EQeemxY5N01WykYwipQtQJwf23MCYXsvrQSUII+synLohqlSeMd1MihLde/ltKckwjUDNzNLDpsf5vlr4y0pQGoCAqqUj7/8jTKWrSreL/x1TzsXWu1ZQGeHqejBQWQJuM8+8WG2KxSb8L85pY6wld7UChAGzHXK7wEO7aQXWkkQZMATNT9Izbct5prVasfXJLwyrZIeAcTMao8o/w4oE6eI9u9mKcIk1EnqpQZDpDvLSIVYOYCpRwChcaSqvtelyaZyweOwGe91GCpScvgwBKGQz4tbwIDAQAB";

    /**
     * Forwards the eleven payment arguments to the withHW builder unchanged, apart from the key
     * fallback below.
     */
    public static void payHw(final AuthCallback callback, String publicKey, boolean isProductHosting, int priceType,
                              String productId, String developerPayload, String amount, String country,
                              String currency, String sdkChannel, String productName, String serviceCatalog) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to PUBLIC_KEY.
        if (TextUtils.isEmpty(publicKey)){
            publicKey = PUBLIC_KEY;
        }
        BaseAuthBuildForHW hw = Auth.INSTANCE.withHW();
        hw.setPayParamsPublicKey(publicKey);
        hw.setPayParamsPriceType(priceType);
        hw.setPayParamsIsProductHosting(isProductHosting);
        hw.setPayParamsDeveloperPayload(developerPayload);
        // The one productId fills both the hosting product id and the product id.
        hw.setPayParamsHostingProductId(productId);
        hw.setPayParamsProductId(productId);
        hw.setPayParamsAmount(amount);
        hw.setPayParamsCountry(country);
        hw.setPayParamsCurrency(currency);
        hw.setPayParamsSdkChannel(sdkChannel);
        hw.setPayParamsProductName(productName);
        hw.setPayParamsServiceCatalog(serviceCatalog);
        hw.pay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Queries payments with PUBLIC_KEY and a price type fixed at 1; it takes neither a key nor a
     * price type from the caller.
     */
    public static void queryHwPay(final AuthCallback callback) {
        BaseAuthBuildForHW hw = Auth.INSTANCE.withHW();
        hw.setPayParamsPublicKey(PUBLIC_KEY);
        hw.setPayParamsPriceType(1);
        hw.payQuery(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Here amount is an int, unlike the String amount in payHw; all seven arguments go to the
     * withOPPO builder before pay.
     */
    public static void payOppo(final AuthCallback callback, int amount, String attach, String orderId,
                               String productName, String productDesc, String callbackUrl, boolean useCachedChannel) {
        final BaseAuthBuildForOPPO oppo = Auth.INSTANCE.withOPPO();
        oppo.setPayParamsAmount(amount);
        oppo.setPayParamsAttach(attach);
        oppo.setPayParamsOrderId(orderId);
        oppo.setPayParamsProductName(productName);
        oppo.setPayParamsProductDesc(productDesc);
        oppo.setPayParamsCallbackUrl(callbackUrl);
        oppo.setPayParamsUseCachedChannel(useCachedChannel);
        oppo.pay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * The six pay fields go to the withWX builder as given; nothing is checked or computed here.
     */
    public static void payWx(final AuthCallback callback, String nonceStr, String packageValue,
                             String partnerId, String prepayId, String sign, String timeStamp) {
        BaseAuthBuildForWX wx = Auth.INSTANCE.withWX();
        wx.setPayParamsNonceStr(nonceStr);
        wx.setPayParamsPackageValue(packageValue);
        wx.setPayParamsPartnerId(partnerId);
        wx.setPayParamsPrepayId(prepayId);
        wx.setPayParamsSign(sign);
        wx.setPayParamsTimeStamp(timeStamp);
        wx.pay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Takes one order string and passes it unchanged to withYL; payZfb below does the same with
     * withZFB.
     */
    public static void payYl(final AuthCallback callback, String orderInfo) {
        BaseAuthBuildForYL yl = Auth.INSTANCE.withYL();
        yl.setPayParamsOrderInfo(orderInfo);
        yl.pay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    public static void payZfb(final AuthCallback callback, String orderInfo) {
        BaseAuthBuildForZFB zfb = Auth.INSTANCE.withZFB();
        zfb.setPayParamsOrderInfo(orderInfo);
        zfb.pay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Differs from treatyPayWx only by the setTreatyPayParamsUseOld(true) call, which treatyPayWx
     * never makes.
     */
    public static void treatyPayWxOld(final AuthCallback callback, String data) {
        BaseAuthBuildForWX wx = Auth.INSTANCE.withWX();
        wx.setTreatyPayParamsData(data);
        wx.setTreatyPayParamsUseOld(true);
        wx.treatyPay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Passes the treaty-pay data string to withZFB; a TreatyPay result maps to ROUSE_ACTION in the
     * response.
     */
    public static void treatyPayZfb(final AuthCallback callback, String data) {
        BaseAuthBuildForZFB zfb = Auth.INSTANCE.withZFB();
        zfb.setTreatyPayParamsData(data);
        zfb.treatyPay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    public static void treatyPayWx(final AuthCallback callback, String data) {
        BaseAuthBuildForWX wx = Auth.INSTANCE.withWX();
        wx.setTreatyPayParamsData(data);
        wx.treatyPay(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Sends title, summary, image URL and target URL to the withQQ builder; the image here is a
     * URL, while the WB and WX shares decode a local file.
     */
    public static void shareQqTextImage(final AuthCallback callback, String title, String summary,
                                        String imageUrl, String targetUrl) {
        BaseAuthBuildForQQ qq = Auth.INSTANCE.withQQ();
        qq.setShareTextImageParamsTitle(title);
        qq.setShareTextImageParamsImageUrl(imageUrl);
        qq.setShareTextImageParamsTargetUrl(targetUrl);
        qq.setShareTextImageParamsSummary(summary);
        qq.shareTextImage(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Sets the same four fields and calls the same shareTextImage as shareQqTextImage, so both
     * build the same request.
     */
    public static void shareQqTextImageSecond(final AuthCallback callback, String title, String summary,
                                              String imageUrl, String targetUrl) {
        BaseAuthBuildForQQ qq = Auth.INSTANCE.withQQ();
        qq.setShareTextImageParamsTitle(title);
        qq.setShareTextImageParamsImageUrl(imageUrl);
        qq.setShareTextImageParamsTargetUrl(targetUrl);
        qq.setShareTextImageParamsSummary(summary);
        qq.shareTextImage(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * BitmapFactory.decodeFile returns null when the path is null or the file can't be decoded,
     * and that null reaches the builder as it is; the link shares below instead skip a null
     * thumbnail.
     */
    public static void shareWbTextImage(final AuthCallback callback, String title, String imagePath) {
        BaseAuthBuildForWB wb = Auth.INSTANCE.withWB();
        wb.setShareTextImageParamsTitle(title);
        wb.setShareTextImageParamsImage(BitmapFactory.decodeFile(imagePath));
        wb.shareTextImage(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * The session and timeline image shares differ only in the WXShareScene set before shareImage.
     */
    public static void shareWxImageSession(final AuthCallback callback, String title, String imagePath) {
        BaseAuthBuildForWX wx = Auth.INSTANCE.withWX();
        wx.setShareImageParamsTitle(title);
        wx.setShareImageParamsImage(BitmapFactory.decodeFile(imagePath));
        wx.setShareScene(WXShareScene.Session);
        wx.shareImage(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    public static void shareWxImageTimeline(final AuthCallback callback, String title, String imagePath) {
        BaseAuthBuildForWX wx = Auth.INSTANCE.withWX();
        wx.setShareImageParamsTitle(title);
        wx.setShareImageParamsImage(BitmapFactory.decodeFile(imagePath));
        wx.setShareScene(WXShareScene.Timeline);
        wx.shareImage(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });

    }

    /**
     * Link share to a session; the two link methods differ only in scene, like the image ones.
     */
    public static void shareWxLinkSession(final AuthCallback callback, String title, String description,
                                          String imagePath, String url) {
        BaseAuthBuildForWX wx = Auth.INSTANCE.withWX();
        wx.setShareLinkParamsTitle(title);
        wx.setShareLinkParamsDescription(description);
        // A null bitmap (missing or undecodable file) leaves the thumbnail unset and shareLink
        // still runs; otherwise Auth.INSTANCE.extractThumbnail turns the bitmap into the thumb
        // data.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            wx.setShareLinkParamsThumbData(Auth.INSTANCE.extractThumbnail(bitmap));
        }
        wx.setShareLinkParamsUrl(url);
        wx.setShareScene(WXShareScene.Session);
        wx.shareLink(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    public static void shareWxLinkTimeline(final AuthCallback callback, String title, String description,
                                           String imagePath, String url) {
        final BaseAuthBuildForWX wx = Auth.INSTANCE.withWX();
        wx.setShareLinkParamsTitle(title);
        wx.setShareLinkParamsDescription(description);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            wx.setShareLinkParamsThumbData(Auth.INSTANCE.extractThumbnail(bitmap));
        }
        wx.setShareLinkParamsUrl(url);
        wx.setShareScene(WXShareScene.Timeline);
        wx.shareLink(new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult result) {
                callback.onResult(new AuthResponse(result));
                return null;
            }
        });
    }

    /**
     * Shares through mail apps only, started from the application context; the callback fires only
     * when the chooser fails to start, not on success or when no mail app matches.
     */
    public static void shareByEmail(final AuthCallback callback, String subject, String content, Uri uri) {
        // This probe intent only lists ACTION_SEND text/plain handlers; the intents actually
        // started are rebuilt for each app below.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // Flags 0 adds no MATCH_DEFAULT_ONLY filter, so the list holds every matching activity,
        // not just default-category ones.
        List<ResolveInfo> resolveInfos = AppHelper.getContext().getPackageManager().
                queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            for (ResolveInfo resInfo : resolveInfos) {
                Intent intentImpl = new Intent(Intent.ACTION_SEND);
                // The application context is not an Activity, so each intent started from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intentImpl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityInfo activityInfo = resInfo.activityInfo;
                // 只保留邮件类应用
                if (activityInfo.packageName.contains("mail") || activityInfo.name.contains("mail")) {
                    intentImpl.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intentImpl.putExtra(Intent.EXTRA_TEXT, content);
                    // Pinning the component makes each intent open that one app rather than
                    // another chooser.
                    intentImpl.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    // Apps were matched on text/plain; with an attachment the type switches to
                    // application/octet-stream and the Uri goes in EXTRA_STREAM.
                    if (uri == null) {
                        intentImpl.setType("text/plain");
                    } else {
                        intentImpl.setType("application/octet-stream");
                        intentImpl.putExtra(Intent.EXTRA_STREAM, uri);
                        // From API 24 (N) on, the read grant lets the receiving app open the Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intentImpl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    targetedShareIntents.add(intentImpl);
                }
            }

            // With one match that app is started directly, outside the try below; with zero
            // matches nothing is started.
            if (targetedShareIntents.size() == 1) {
                AppHelper.getContext().startActivity(targetedShareIntents.get(0));
            } else if (targetedShareIntents.size() > 1) {
                // 移除最后一项作为选择器的主 Intent，其余作为初始选项
                Intent lastIntent = targetedShareIntents.remove(targetedShareIntents.size() - 1);
                // Example: with three matches A, B and C, C becomes the chooser's target and A and
                // B appear as extra choices.
                Intent chooserIntent = Intent.createChooser(lastIntent, "分享到");
                if (chooserIntent != null) {
                    // EXTRA_INITIAL_INTENTS takes a Parcelable array, hence the toArray type; the
                    // chooser also needs NEW_TASK, because it starts from the application context.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        AppHelper.getContext().startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // Reports the failure with the public constructor as an email share-text
                        // error with the uninstalled code.
                        callback.onResult(new AuthResponse(AuthHelper.WITH_EMAIL, AuthHelper.SHARE_TEXT_ACTION,
                                AuthHelper.RESULT_ERROR_UNINSTALLED, "未找到邮件应用"));
                    }
                }
            }
        }
    }

    /**
     * Opens the plain system chooser for any text/plain handler, with no filtering, callback or
     * exception handling, starting from the application context with NEW_TASK as shareByEmail
     * does.
     */
    public static void shareText(String content) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, "分享到");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.getContext().startActivity(shareIntent);
    }
}
