/*
 * Collects unrelated static helpers for the app's screens: exact decimal arithmetic on doubles,
 * span-styled link and price text, date and number formatting, clipboard, asset reading, status
 * bar height, notification settings, password checks, user-info mapping and WebView setup. The
 * methods share no state, and each one is called on its own. Several that touch the system swallow
 * or print exceptions and fall back to an empty or partial string, false, or doing nothing. The
 * double arithmetic helpers convert each argument through Double.toString before handing off to
 * their BigDecimal counterparts.
 */
package com.weldavik.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.api.info.WebUserInfo;
import com.zenmenix.lib.utils.AppHelper;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.WebViewActivity;
import com.weldavik.config.ApiUrls;
import com.weldavik.config.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Going through Double.toString uses the shortest decimal form of each double, so 0.1 + 0.2
     * gives exactly 0.3 rather than the binary sum 0.30000000000000004. NaN or infinite inputs
     * make the BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal addDoubles(double d1, double d2) {
        BigDecimal decimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal decimal2 = new BigDecimal(Double.toString(d2));
        return addDecimals(decimal1, decimal2);
    }

    public static BigDecimal addDecimals(BigDecimal decimal1, BigDecimal decimal2) {
        return decimal1.add(decimal2);
    }

    /**
     * Builds the consent sentence with two underlined, colored, tappable ranges that open
     * WebViewActivity with a title and a URL extra. The offsets are hard-coded against the literal
     * text, so any wording change must move them; 51 to 71 covers 'Terms and Conditions'. Taps
     * only reach the ClickableSpans if the TextView showing this text uses a LinkMovementMethod.
     */
    public static SpannableString createAgreementText(final Activity activity) {
        String text = "By continuing, you agree to our Privacy Policy and Terms and Conditions.";
        int linkColor = activity.getResources().getColor(R.color.color_06B8DE);
        SpannableString ss1 = new SpannableString(text);
        ss1.setSpan(new UnderlineSpan(), 31, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // Any failure starting the page is swallowed, so the tap then does
                            // nothing.
                            try {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("title", "Privacy Policy");
                                intent.putExtra("url", (ApiUrls.PRIVACY_PAGE_URL));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    },
                31, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(linkColor), 31, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new UnderlineSpan(), 51, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            try {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("title", "Terms And Conditions");
                                intent.putExtra("url", (ApiUrls.TERMS_PAGE_URL));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    },
                51, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(linkColor), 51, 71,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss1;
    }

    /**
     * The focusable flags must be set before requestFocus, which has no effect on a non-focusable
     * view. The window's soft input mode then asks for the keyboard to be shown.
     */
    public static void focusInput(EditText vAccountInput, Activity context) {
        vAccountInput.setFocusable(true);
        vAccountInput.setFocusableInTouchMode(true);
        vAccountInput.requestFocus();
        context.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Expects year, month and day separated by '-'. For example, parts y, 04, 07 become 'Apr 07,
     * y', with the day and year copied exactly as given.
     */
    public static String formatMonthDate(String publishtime) {
        StringBuffer monthDate = new StringBuffer();
        try {
            String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                    "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

            // Null input or fewer than three parts throws inside the try. The catch then returns
            // whatever was built so far, for example 'Apr ' when the day part is missing, or an
            // empty string.
            String[] dates = publishtime.split("-");
            // A month outside 01 to 12 appends no name, so the result starts with a space.
            switch (dates[1]) {
                case "01":
                    monthDate.append(months[0]);
                    break;
                case "02":
                    monthDate.append(months[1]);
                    break;
                case "03":
                    monthDate.append(months[2]);
                    break;
                case "04":
                    monthDate.append(months[3]);
                    break;
                case "05":
                    monthDate.append(months[4]);
                    break;
                case "06":
                    monthDate.append(months[5]);
                    break;
                case "07":
                    monthDate.append(months[6]);
                    break;
                case "08":
                    monthDate.append(months[7]);
                    break;
                case "09":
                    monthDate.append(months[8]);
                    break;
                case "10":
                    monthDate.append(months[9]);
                    break;
                case "11":
                    monthDate.append(months[10]);
                    break;
                case "12":
                    monthDate.append(months[11]);
                    break;
            }
            monthDate.append(" ");
            monthDate.append(dates[2]);
            monthDate.append(", ");
            monthDate.append(dates[0]);
        } catch (Exception e) {
        }
        return monthDate.toString();
    }


    /**
     * Follows Double.compareTo, returning negative, zero or positive. NaN counts as greater than
     * every other value, and -0.0 as less than 0.0.
     */
    public static int compareDoubles(double todayGain, double yesterdayGain) {
        return Double.valueOf(todayGain).compareTo(Double.valueOf(yesterdayGain));
    }

    /**
     * Text that the library's isEmpty rejects leaves the clipboard unchanged. Otherwise the text
     * becomes the primary clip, with no label, through the application context.
     */
    public static void copyToClipboard(String text) {
        if (!com.zenmenix.lib.utils.StringUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) ZenmeNixApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(mClipData);
        }
    }

    /**
     * BigDecimal.divide without a scale throws ArithmeticException when the quotient has no
     * terminating decimal form, such as 1 / 3, or when the divisor is zero. By contrast, 1 / 4
     * gives 0.25.
     */
    public static BigDecimal divideDoubles(double d1, double d2) {
        BigDecimal decimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal decimal2 = new BigDecimal(Double.toString(d2));
        return divideDecimals(decimal1, decimal2);
    }

    public static BigDecimal divideDecimals(BigDecimal decimal1, BigDecimal decimal2) {
        return decimal1.divide(decimal2);
    }

    /**
     * Truncates toward negative infinity at two decimals by formatting the value and parsing it
     * back: 3.14159 gives 3.14, and -1.234 gives -1.24.
     */
    public static double roundDown(double input) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // US symbols keep '.' as the decimal separator, so parseDouble can read the formatted text
        // whatever the device locale.
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(decimalFormat.format(input));
    }

    /**
     * Reads a text asset line by line and joins the lines with no separator, so 'a' and 'b' on two
     * lines come back as 'ab'. Bytes are decoded with the platform default charset. On an
     * IOException the stack trace is printed and the text read so far, possibly empty, is
     * returned.
     */
    public static String readAssetFile(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager aManager = context.getAssets();
        BufferedReader br = null;

        String next;
        try {
            br = new BufferedReader(new InputStreamReader(aManager.open(fileName)));

            while ((next = br.readLine()) != null) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally whether or not reading failed; br stays null if
            // opening the asset threw.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Appends a unit for an ISO 8601 period code and sizes only that suffix at 20dp. For example,
     * '$4.99' with 'P1M' becomes '$4.99/month', and 'P3M' maps to '/season'. An unrecognised code
     * adds nothing, which leaves the size span zero-length.
     */
    public static SpannableString formatPeriodPrice(String price, String periodPrice) {
        String string = price;
        if ("P1W".equals(periodPrice)) {
            string += "/week";
        } else if ("P1M".equals(periodPrice)) {
            string += "/month";
        } else if ("P3M".equals(periodPrice)) {
            string += "/season";
        } else if ("P6M".equals(periodPrice)) {
            string += "/6 months";
        } else if ("P1Y".equals(periodPrice)) {
            string += "/year";
        }
        SpannableString styledText = new SpannableString(string);
        styledText.setSpan(new AbsoluteSizeSpan(20, true), price.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * Builds a prompt whose trailing action words call the callback, with isSign choosing the
     * 'Sign in' text over 'Create one'. startindex is the offset where those words begin (25 or
     * 23) and must change with the text. A null callback turns the tap into a no-op.
     */
    public static SpannableString createSignInPrompt(final Activity activity, final ClickCallback clickCallback, boolean isSign) {
        String text = "Don't have an account? Create one";
        if(isSign) {
            text = "Already have an account? Sign in";
        }
        int color = activity.getResources().getColor(R.color.color_06B8DE);

        int startindex = 23;
        if(isSign) {
            startindex = 25;
        }
        SpannableString spanneable = new SpannableString(text);
        spanneable.setSpan(new UnderlineSpan(), startindex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanneable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if(clickCallback != null) {
                    clickCallback.onConfirm();
                }
            }

            // Turns off the link underline that ClickableSpan draws by default; the color comes
            // from the separate ForegroundColorSpan.
            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
            }
        }, startindex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanneable.setSpan(new ForegroundColorSpan(color), startindex, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanneable;
    }

    /**
     * Receives the tap on the action words built by createSignInPrompt.
     */
    public interface ClickCallback {
        void onConfirm();
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, returning 0 when the identifier
     * lookup finds nothing.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 引导用户去打开通知
     * @param context
     */
    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            // Android 8.0 and later read the package from the EXTRA_APP_PACKAGE key. Versions 5.0
            // to 7.1 read the app_package and app_uid extras instead, and older versions fall back
            // to the app's details page.
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            } else if (Build.VERSION.SDK_INT >= 21) {
                // android 5.0-7.0
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                // 其他
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            // NEW_TASK is required to start an activity from a non-Activity context. Any failure,
            // such as no handler for the intent, is swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 判断APP是否开通了通知
     * @param context
     * @return true 表示开启
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Starts as false, so an exception from the check is reported as notifications being
        // disabled.
        boolean areNotificationsEnabled = false;
        try {
            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areNotificationsEnabled;
    }

    /**
     * Needs at least one character from each class: a symbol from the set, an ASCII letter of
     * either case, and a digit. Length is not checked, so 'a1!' passes.
     */
    public static boolean isStrongPassword(String password) {

        Pattern special = Pattern.compile ("[#?!@$%^&*-.,/_]");
        Pattern capital = Pattern.compile ("[a-zA-Z]");
        Pattern digit = Pattern.compile ("[0-9]");

        return    special.matcher(password).find() &&
                capital.matcher(password).find() &&
                digit.matcher(password).find();
    }

    /**
     * Uses the same Double.toString conversion as addDoubles, so 1.1 * 3 gives exactly 3.30.
     */
    public static BigDecimal multiplyDoubles(double d1, double d2) {
        BigDecimal decimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal decimal2 = new BigDecimal(Double.toString(d2));
        return multiplyDecimals(decimal1, decimal2);
    }

    public static BigDecimal multiplyDecimals(BigDecimal decimal1, BigDecimal decimal2) {
        return decimal1.multiply(decimal2);
    }

    /**
     * Subtracts charge from amount exactly, so 1.0 - 0.9 gives 0.1 rather than
     * 0.09999999999999998.
     */
    public static BigDecimal subtractDoubles(double amount, double charge) {
        BigDecimal decimal1 = new BigDecimal(Double.toString(amount));
        BigDecimal decimal2 = new BigDecimal(Double.toString(charge));
        return subtractDecimals(decimal1, decimal2);
    }

    public static BigDecimal subtractDecimals(BigDecimal decimal1, BigDecimal decimal2) {
        return decimal1.subtract(decimal2);
    }

    /**
     * Copies web login fields into a UserInfo. hasPassword must be an integer string or parseInt
     * throws NumberFormatException, and the new-user flag becomes '1' or '0'.
     */
    public static UserInfo toUserInfo(WebUserInfo info) {
        UserInfo userInfo = new UserInfo();
        userInfo.uid = info.getUid();
        userInfo.loginCode = info.getCode();
        userInfo.phone = info.getMobile();
        userInfo.email = info.getSelfEmail();
        userInfo.pwd = Integer.parseInt(info.getHasPassword());
        userInfo.isNew = info.isNewUser() ? "1" : "0";
        return userInfo;
    }

    /**
     * Every setting sits inside one try, so an exception skips the settings after it and is only
     * printed.
     */
    public static void configureWebView(WebView web) {
        WebSettings settings = web.getSettings();
        try {

            // Appends an app marker and DeviceInfo's unique id to the default user agent, so each
            // page request carries them.
            settings.setUserAgentString(settings.getUserAgentString() +
                    ";ANDROID_ZENMENIX_EN /v" +
                            DeviceInfo.getUniqueId());

            // Mixed-content control exists only from API 21; compatibility mode lets some HTTP
            // content load inside HTTPS pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上开启混合模式加载
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setSupportZoom(false);
            settings.setDomStorageEnabled(true);//打开本地缓存提供JS调用
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口

            // With a network available, pages always load from the network; without one, the
            // default cache mode stays in place.
            if (NetworkUtils.isNetworkAvailable(AppHelper.getContext(),
                    false)) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
