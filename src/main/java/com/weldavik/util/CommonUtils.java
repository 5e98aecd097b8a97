/*
 * Gathers stateless helpers used across the app: input checks for email, phone, codes, names and
 * passwords that write an error message into a TextView, conversion of seconds-based timestamps
 * into display strings, URL rewriting, file and bitmap saving, keyboard and dialog handling, and
 * checks on running tasks and installed packages. The only class-level value is the phone pattern.
 * A few calls reach other app parts: handleDeviceLimit logs out through AccountManager and posts a
 * CodeStatusEvent on EventBus, and showAdBanners records placed ad views in DeviceInfo.viewCache.
 */
package com.weldavik.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.main.QuabevikBannerAd;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.R;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.api2.AccountManager;
import com.weldavik.config.DeviceInfo;
import com.weldavik.events.CodeStatusEvent;
import com.weldavik.http.ApiResult2;
import com.growingio.android.sdk.autoburry.VdsAgent;

import lib.config.format.core.TextFormatter;
import lib.config.format.core.options.FormatOptionsBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class CommonUtils {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits, so 13812345678 matches
     * and 12345678901 does not.
     */
    public static final String PHONE_REGEX = "^(1[3-9][0-9])\\d{8}$";

    /**
     * Reads the whole installed-package list and looks for an exact name match; a null list counts
     * as nothing installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0); //获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();     //用于存储所有已安装程序的包名
        //将包名逐一取出，放入packageNames中
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String pn = packages.get(i).packageName;
                packageNames.add(pn);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    public static boolean isValidEmail(String s) {
        int count = countOccurrences(s, "@");
        if (count != 1)
            return false;

        String[] parts = s.trim().split("@");
        if (parts.length != 2)
            return false;

        return true;
    }

    @SuppressWarnings("unused")
    public static boolean isMobilePhoneNumber(String phoneNumber) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return true;
    }

    /**
     * Only +86 is checked against PHONE_REGEX; any other code, null included, accepts a phone
     * longer than four characters, so "12345" passes and "1234" does not.
     */
    public static boolean isValidPhone(String countryCode, String phone) {
        if ("+86".equals(countryCode)) {
            Pattern pattern = Pattern.compile(PHONE_REGEX);
            Matcher matcher = pattern.matcher(phone);
            return matcher.matches();
        } else {
            return !TextUtils.isEmpty(phone) && phone.length() > 4;
        }
    }

    //Check to see if app is in background or foreground
    public static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.size() > 0 && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Substring match, so "Main" also matches "MainSettingsActivity". An empty task list has no top
     * activity.
     */
    public static boolean isTopActivity(Context context, String activityType) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
        ComponentName componentName = taskInfo.topActivity;
        if (componentName.getClassName().contains(activityType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the raw text, then ": ", then the TextFormatter output for that same text with
     * formatting enabled.
     */
    public static void logRequest(String text) {
        FormatOptionsBuilder config = new FormatOptionsBuilder();
        config.setEnabled(true);
        text += ": " + TextFormatter.getInstance().format(text, config.build());
        UtilsLog.print(text);
    }

    /**
     * Deletes any existing file at path first, so a non-200 reply leaves no file and a stream
     * broken midway leaves a partial one. Copies in 1024-byte chunks; errors are printed, not
     * thrown, so the caller cannot tell success from failure.
     */
    public static void downloadFile(String url, String path) {
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            URL link = new URL(url);
            urlConnection = (HttpURLConnection) link.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                input = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                fileOutputStream = new FileOutputStream(file);
                while ((len = input.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                urlConnection.disconnect();
                input.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; closeQuietly tolerates the null streams left when a step before
            // opening them fails.
            closeQuietly(input);
            closeQuietly(fileOutputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Null-tolerant close; a failure to close is printed rather than thrown.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes JPEG at quality 100; with a null bitmap the file is still created or truncated and
     * left empty.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 让输入框获取焦点并弹出软键盘，可选抖动提示
    public static void focusInput(Context mContext, EditText input, boolean isTitleReminder) {
        input.setFocusable(true);
        input.requestFocus();
        if (isTitleReminder) {
            input.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
        }
        //如果失去焦点了，要先调用Input.setFocusable(true);不然获取不到焦点
        input.setFocusableInTouchMode(true);
        //弹出软键盘
        ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);

    }

    /**
     * Swaps only a trailing ".html": "page/a.html" becomes "page/a.json", while "a.html?x=1" is
     * returned unchanged.
     */
    public static String htmlToJsonUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith(".html")) {
            int jsonIndex = url.lastIndexOf(".html");
            url = url.substring(0, jsonIndex) + ".json";
        }
        return url;
    }

    public static String addAppSegment(String url) {
        if (TextUtils.isEmpty(url)) return url;
        int i = url.lastIndexOf("/");
        if (i < 0) return url;
        if (i >= 4) {
            String str = url.substring(i - 4, i + 1);
            if (str.equals("/app/")) return url;
        }
        StringBuffer strBuffer = new StringBuffer(url);
        strBuffer.insert(i, "/app");
        return strBuffer.toString();
    }

    /**
     * Measures with getByteLength and, when over max, drops the last character until the measure
     * fits max minus 3, then appends "...". For "abcdefghijkl" and max 5: 6 exceeds 5, limit is 2,
     * "abcde" measures 3 and "abcd" measures 2, giving "abcd...". Null gives an empty string.
     */
    public static String truncateWithEllipsis(String str, int max) {
        if (str == null) {
            return "";
        }
        if (getByteLength(str) <= max) {
            return str;
        }
        int limit = max - 3;
        while (getByteLength(str) > limit) {
            str = str.substring(0, str.length() - 1);
        }
        return str + "...";
    }

    /**
     * XORs each byte of src's default-charset encoding with the key bytes in turn, wrapping back
     * to the first key byte after the last, so key "ab" applies 'a', 'b', 'a' and so on. An empty
     * key throws, since keys_[0] is read on the first pass.
     */
    public static String xorWithKey(String src, String key) {
        byte[] bytes = src.getBytes();
        byte[] keys_ = key.getBytes();
        int i = 0;
        int j = 0;
        while (i < src.length()) {
            bytes[i] ^= keys_[j];
            if (j == keys_.length - 1) {
                j = 0;
            } else {
                j++;
            }
            i++;
        }
        return new String(bytes);
    }

    /**
     * Starts whichever app handles ACTION_VIEW for the URL; with no handler, startActivity throws
     * ActivityNotFoundException.
     */
    public static void openUrl(Context mContext, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    /**
     * Counts characters 1 to 126 as half a unit and all others as one, then rounds half up: "ab"
     * gives 1, "abc" 1.5 and so 2, "中a" 1.5 and so 2.
     */
    public static long getByteLength(CharSequence text) {
        double len = 0D;
        for (int i = 0; i < text.length(); i++) {
            len += text.charAt(i) <= 0 || text.charAt(i) >= 127 ? 1 : 0.5;
        }
        return Math.round(len);
    }

    public static boolean isEmail(String email2) {
        return !TextUtils.isEmpty(email2) && email2.contains("@") && isValidEmail(email2);
    }

    /**
     * Clears the tip first so an earlier message never stays behind a passing value; empty input
     * and a non-email each get their own message.
     */
    public static boolean validateEmail(String email2, TextView tvTip) {
        boolean isEmail = true;
        tvTip.setText("");
        if (TextUtils.isEmpty(email2)) {
            isEmail = false;

            tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_email_is_empty));
        } else if (!email2.contains("@") || !isValidEmail(email2)) {
            isEmail = false;
            tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_not_an_email));
        }
        return isEmail;
    }

    /**
     * Code 403 logs the account out and posts an event with a fixed action text; 903 posts
     * ACTION_CODE_TIMEOUT without logging out. Both carry the server message; other codes do
     * nothing.
     */
    public static void handleDeviceLimit(ApiResult2 apiResult2) {
        if(apiResult2.code == 403){
            AccountManager.getInstance().logout();
            CodeStatusEvent event = new CodeStatusEvent();
            event.action = "登陆码无效，超出设备数限制";
            event.msg = apiResult2.msg;
            EventBus.getDefault().post(event);
        } else if (apiResult2.code == 903) {
            CodeStatusEvent event = new CodeStatusEvent();
            event.action = CodeStatusEvent.ACTION_CODE_TIMEOUT;
            event.msg = apiResult2.msg;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Returns true for non-empty input; the first and last name checks below share this
     * clear-then-set pattern.
     */
    public static boolean validateCode(String code, TextView tvTip) {
        boolean isBlank = true;
        tvTip.setText("");
        if (TextUtils.isEmpty(code)) {
            isBlank = false;

            tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_code_empty));
        }
        return isBlank;
    }


    public static boolean validateFirstName(String code, TextView tvTip) {
        boolean isBlank = true;
        tvTip.setText("");
        if (TextUtils.isEmpty(code)) {
            isBlank = false;

            tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_firstName_empty));
        }
        return isBlank;
    }

    public static boolean validateLastName(String code, TextView tvTip) {
        boolean isBlank = true;
        tvTip.setText("");
        if (TextUtils.isEmpty(code)) {
            isBlank = false;

            tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_lastName_empty));
        }
        return isBlank;
    }

    /**
     * With the level from PasswordUtils.getLevel, the minimum length is 6 minus the level: level 2
     * needs 4 characters, so "abc" gets the too-short message. That check applies only at level 3
     * or less; a level above 8 gets the too-long message, and everything else passes.
     */
    public static boolean validatePassword(String password2, TextView tvTip) {
        boolean access = false;
        tvTip.setText("");
        if (TextUtils.isEmpty(password2)) {
            access = false;
            tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_password_empty));
        } else {
            int types_ = PasswordUtils.getLevel(password2);
            int min = 6 - types_;
            if (types_ <= 3 && password2.length() < min) {
                tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_password_bad_format_too_short));
            } else if (types_ > 8) {
                tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_password_bad_format_too_long));
            } else {
                access = true;
            }
        }
        return access;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two null fields pass.
     */
    public static boolean validatePasswordConfirm(String password2, String password2Confirm, TextView tvTip) {
        boolean access = true;
        tvTip.setText("");

        if (!TextUtils.equals(password2, password2Confirm)) {
            access = false;
            tvTip.setText(tvTip.getContext().getResources().getString(R.string.error_msg_passwords_not_match));
        }
        return access;
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 px.
     */
    public static int dp2px(Context mContext, float dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }


    /**
     * Counts by deleting matches and comparing lengths; the needle is a regular expression, and
     * the length difference equals the count only for a one-character needle.
     */
    private static int countOccurrences(String haystack, String needle) {
        return haystack.length() - haystack.replaceAll(needle, "").length();
    }


    /**
     * 加载自定义字体
     */
    public static Typeface loadCustomTypeface(Context mContext) {
        Typeface typeface = null;
        if (mContext != null) {
            try {
                // A null context or a missing or unreadable font asset yields null, so callers
                // need a fallback typeface.
                typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts" + File.separator + "fzlt_zhonghei.ttf");
            } catch (Exception e) {
                typeface = null;
            }
        }
        return typeface;
    }

    /**
     * The argument is in seconds; times 1000 gives the milliseconds Date needs, formatted in the
     * device's default time zone.
     */
    public static String formatDate(long time) {
        long t = time * 1000;
        Date date = new Date(t);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        return format2.format(date);
    }


    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeTime(long time) {
        long a = time * 1000;
        Date createTime = new Date(a);
        Calendar cal = Calendar.getInstance();
        Date curDate = new Date(cal.getTimeInMillis());
        long diff = (curDate.getTime() - createTime.getTime()) / 1000; //秒
        String publishTime;
        if (diff < 0 || diff > 86400) { // 24小时过期
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy年MM月dd日");
            publishTime = myFmt2.format(createTime);
        } else {
            if (diff > 3600) {
                publishTime = "" + (int) (diff / 3600) + "小时前";
            } else if (diff > 60) {
                publishTime = "" + (int) (diff / 60) + "分钟前";
            } else {
                publishTime = "刚刚";
            }
        }
        return publishTime;
    }


    /**
     * 24小时以内且不晚于今天零点显示相对时间，否则显示日期
     *
     * @param time          秒级时间戳
     * @param needMinSecond 日期格式是否带时分
     */
    public static String formatTimestamp(long time, boolean needMinSecond) {
        long a = time * 1000;
        Date createTime = new Date(a);
        Calendar cal = Calendar.getInstance();
        long diff = (cal.getTimeInMillis() - createTime.getTime()) / 1000; //秒
        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        cal2.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        cal2.set(Calendar.DATE, cal.get(Calendar.DAY_OF_MONTH));
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);

        String publishTime;
        cal.setTime(new Date(a));
        // cal now holds the timestamp and cal2 today's midnight. The date form is chosen when the
        // timestamp is after that midnight or more than 86400 seconds away either way; otherwise
        // the relative form. At 09:00 today, 20:00 yesterday is 46800 seconds back and before
        // midnight, so it shows 13 hours.
        if (cal.after(cal2) || Math.abs(diff) > 86400) {// 24小时过期
            SimpleDateFormat myFmt2;
            if (needMinSecond) {
                myFmt2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            } else {
                myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
            }

            publishTime = myFmt2.format(createTime);
        } else {
            if (diff > 3600) {
                publishTime = "" + (int) (diff / 3600) + "小时前";
            } else if (diff > 60) {
                publishTime = "" + (int) (diff / 60) + "分钟前";
            } else {
                publishTime = "刚刚";
            }
        }
        return publishTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateUs(long timestamp) {
        String strDate = "";
        try {
            long t = timestamp * 1000;
            Date date = new Date(t);
            SimpleDateFormat format2 = new SimpleDateFormat("MM.dd.yyyy");
            strDate = format2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    public static String formatDateCompact(long timestamp) {
        long t = timestamp * 1000;
        Date date = new Date(t);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
        return format2.format(date);
    }


    /**
     * mContext must be an Activity: it is cast before the try, so any other Context throws
     * ClassCastException. Nothing happens for a finishing activity or a missing or hidden dialog.
     */
    public static void dismissDialogSafely(Context mContext, Dialog dialog) {
        if (mContext !=null && !((Activity)mContext).isFinishing() && dialog != null && dialog.isShowing()) {
            try {
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks adMap in ascending key order and leaves the whole method, not just this entry, once
     * DeviceInfo.viewCache already maps the key to the same view. Otherwise the ad is detached
     * from any old parent, the layout is emptied, the view is recorded in viewCache, and the ad
     * plus a divider line are added at screen width. Since the layout is emptied per entry, only
     * the last placed ad and its line remain. If adding the ad throws, its line is skipped.
     */
    public static void showAdBanners(Context mContext, LinearLayout mLayoutAd, SparseArray<Object> adMap, boolean withLine) {
        if (adMap != null) {
            for (int i = 0; i < adMap.size(); i++) {
                int key = adMap.keyAt(i);
                FrameLayout mAdView = (QuabevikBannerAd) adMap.get(key);
                if (DeviceInfo.viewCache.get(key) == mAdView) {
                    return;
                }
                if (mAdView != null) {
                    mLayoutAd.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mLayoutAd, View.VISIBLE);
                    ViewGroup parent = (ViewGroup) mAdView.getParent();
                    if (parent != null) {
                        parent.removeView(mAdView);
                    }
                    mLayoutAd.removeAllViews();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            DeviceInfo.getScreenWidth(),
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    mAdView.setPadding(0, 5, 0, 5);
                    DeviceInfo.viewCache.put(key, mAdView);
                    View line = LayoutInflater.from(mContext).inflate(R.layout.content_ad_line, null);
                    /** 将广告条容器添加到需要展示的位置 */
                    try {
                        mLayoutAd.addView(mAdView, layoutParams);
                    } catch (Exception e) {
                        continue;
                    }
                    mLayoutAd.addView(line);
                }
            }
        }
    }


    /**
     * Takes effect only when called right after startActivity or finish.
     */
    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }

    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }


    /**
     * 打开Content 页面
     */
    public static void openContentPage(Activity activity, String url) {
        // Passes the address under the "url" extra.
        Intent intent = new Intent(activity, FastContentActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Always returns the fixed cache path. When ImageLoader.downloadFile reports failure for
     * logoPath, the bundled share-logo resource is decoded, written there through saveBitmap, and
     * then recycled, since only the file is needed.
     */
    public static String getShareLogoPath(Context mContext, String logoPath) {
        String shareLogo = logoPath;
        String cacheName = "cx_live_share_logo.png";
        String localPath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + cacheName;

        Bitmap loadedBitmap = null;
        if (!ImageLoader.downloadFile(shareLogo, localPath)) {
            //缓存不存在则从Res中加载一张本地的share logo,存储到外部存储中
            loadedBitmap = ImageLoader.decodeRawResource(mContext, R.mipmap.cx_live_share_logo, false);
            saveBitmap(localPath, loadedBitmap);
        }
        //回收掉本地图片资源
        if (loadedBitmap != null) {
            loadedBitmap.recycle();
        }
        return localPath;
    }

    // 隐藏虚拟键盘
    public static void hideKeyboard(Activity activity) {
        // With no focused view getCurrentFocus returns null and the next call throws; the empty
        // catch turns that into doing nothing.
        try {
            View view = activity.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    //判断是否安装过某个app应用
    private boolean isPackageAvailable(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


}
