/*
 * Static helpers for an Android app cover network and carrier checks, device identifiers, dialogs,
 * number parsing, MD5 hashing and intents. Several getters cache their first result in static
 * fields: package name, operator code, unique id, MAC and IMEI. Later calls then skip the system
 * lookup. Most failures are swallowed and turned into 0, "", null or a fallback code. The
 * identifier getters feed replaceTemplate and replaceUrlMacros, which replace placeholder tokens
 * in a URL with raw or MD5-hashed values. downloadFile hands its work to a FileDownloader thread
 * and returns at once.
 */
package app.cache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {
    public static boolean debugEnabled = false;

    /**
     * 调试信息接口（空实现，不输出任何内容）
     *
     * @param data 调试信息
     */
    public static void logDebug(String data) {
    }

    /**
     * 下载远程文件到本地
     *
     * @param url
     * @param path
     * @param file
     * @param handler
     */
    public static void downloadFile(String url, String path, String file, Handler handler) {
        // The target file is the path FileStorage gives for this directory and name. The download
        // runs on a new thread, so this returns before any bytes arrive, and results come only
        // through handler messages.
        String filePath = FileStorage.getInstance().getPath(path, file);
        File imageFile = new File(filePath);
        FileDownloader loader = new FileDownloader(url, imageFile, handler);
        loader.start();
    }

    public static long daysBetween(long date1, long date2) {
        final int MilliSecondsPerDay = 86400000; // in msec

        // Each timestamp is cut to whole days since the epoch before subtracting, so the result
        // counts day boundaries crossed, not 24-hour spans. For example, 90,000,000 ms and
        // 80,000,000 ms give 1 - 0 = 1, although they are under three hours apart.
        long rtv = date1 / MilliSecondsPerDay - date2 / MilliSecondsPerDay;

        return rtv;
    }

    /**
     * 取得wifi或者移动网络的标志码
     * @param context
     * @return 0 --未联网 1--wifi 链接 2--移动网络链接 3--3g链接 5--以太网链接
     */
    public static int getNetworkType(Context context) {
        final int UNKNOWN = 0;
        final int WIFI = 1;
        final int MOBILE = 2;
        final int NETWORKTYPE_3G = 3;
        final int ETHERNET = 5;
        // Starts at 0, so no active network, a disconnected one, an unmatched type name or any
        // exception all report 0.
        int nRet = UNKNOWN;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                return nRet;
            }

            // The type name is matched ignoring case; names other than WIFI, ETHERNET and MOBILE
            // leave 0.
            String typeName = activeNetInfo.getTypeName();

            if (typeName.equalsIgnoreCase("WIFI")) {
                nRet = WIFI;
            } else if (typeName.equalsIgnoreCase("ETHERNET")) {
                nRet = ETHERNET;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                // 取得网络类型
                int networkType = UNKNOWN;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                networkType = telephonyManager.getNetworkType();
                // The listed radio types map to 3; every other mobile type, including unknown,
                // maps to 2.
                switch (networkType) {
                    // 3g及以上网络，认为是3g链接
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        nRet = NETWORKTYPE_3G;
                        break;
                    default:
                        nRet = MOBILE;
                }
            }
        } catch (Exception ex) {
            String strError = "getNetWorkType exception=" + ex.getMessage();
            nRet = 0;
        }
        return nRet;
    }

    /**
     * 获取APK包名
     */
    private static String packageName = null;

    /**
     * The first call caches the result in packageName. A failure caches "" as well, so later calls
     * never retry the lookup.
     */
    public static String getPackageName(Context context) {
        if (packageName == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;
                if (packageName == null)
                    packageName = "";

            } catch (Exception ex) {
                packageName = "";
            }
        }

        return packageName;
    }

    /**
     * 获取DIP（device independent pixel）设备独立像素
     *
     * @param context 上下文 ActivityGroup
     * @param value   像素对应的dp
     * @return 返回对应的pixel值
     */
    public static int dp2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: at
        // density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, cast to 21.
        return (int) (value * scale + 0.5f);
    }

    public static String getOperatorType(Context mContext) {
        // The code is computed once and cached in operatorType; subscriberId is also stored along
        // the way.
        if (operatorType == null) {
            try {
                TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telManager.getSubscriberId();
                // Codes are strings. Prefixes 46000 or 46002 give "3", 46001 gives "2" and 46003
                // gives "1". Any other non-empty id gives "4", and a null or empty id or any
                // exception gives "5".
                if (subscriberId != null && subscriberId.length() > 0) {
                    if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                        operatorType = "3";
                        // 中国移动
                    } else if (subscriberId.startsWith("46001")) {
                        operatorType = "2";
                        // 中国联通
                    } else if (subscriberId.startsWith("46003")) {
                        operatorType = "1";
                        // 中国电信
                    } else {
                        operatorType = "4";
                        // other
                    }
                } else {
                    operatorType = "5";
                }
            } catch (Exception ex) {
                operatorType = "5";
            }

        }

        return operatorType;
    }

    private static String subscriberId;

    private static String operatorType = null;

    /**
     * Title and message are set only when non-empty. The button count decides the layout: one
     * button goes to the neutral slot, two to positive and negative, three to positive, neutral
     * and negative, and four or more become a list whose items share the listener.
     */
    public static Dialog showAlertDialog(Context context, String[] buttonStrs, String title, String message, DialogInterface.OnClickListener listener, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }

        // With no buttons the method returns null and shows nothing.
        if (buttonStrs == null || buttonStrs.length == 0) {
            return null;
        }
        int nCount = buttonStrs.length;
        if (nCount == 1) {
            builder.setNeutralButton(buttonStrs[0], listener);
        } else if (nCount == 2) {
            builder.setPositiveButton(buttonStrs[0], listener);
            builder.setNegativeButton(buttonStrs[1], listener);
        } else if (nCount == 3) {
            builder.setPositiveButton(buttonStrs[0], listener);
            builder.setNeutralButton(buttonStrs[1], listener);
            builder.setNegativeButton(buttonStrs[2], listener);
        } else {
            builder.setItems(buttonStrs, listener);
        }

        // show() creates and displays the dialog in one step; the dialog is then passed to
        // VdsAgent together with its builder.
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,dialog);
        return dialog;
    }

    /**
     * Loads an Android resource from the assets folder into a bitmap.
     *
     * @param context  the current context.
     * @param fileName the filename of the image in the assets folder.
     * @return the image or null if it could not be retrieved.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        // Any failure to open or decode the asset leaves ret null, and the stream is closed in
        // every case.
        Bitmap ret = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ret = BitmapFactory.decodeStream(in);
        } catch (Exception e) {

        } finally {
            closeQuietly(in);
        }
        return ret;
    }

    /**
     * Null is ignored and close errors are swallowed, so cleanup in finally blocks cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * 从本地文件中获取mac地址
     *
     * @return mac地址，读取出错时返回null
     */
    private static String readMacFromFile() {

        String mac = null;

        try {
            // The wlan0 file is tried first; eth0 is read only if wlan0 yields no text.
            File file = new File("sys/class/net/wlan0/address");

            if (file.exists()) {

                FileInputStream is = new FileInputStream("sys/class/net/wlan0/address");
                try {
                    byte[] bt = new byte[8192];
                    // A single read of up to 8192 bytes is taken as the whole content and decoded
                    // as UTF-8.
                    int len = is.read(bt);

                    if (len > 0)
                        mac = new String(bt, 0, len, "utf-8");
                } finally {
                    closeQuietly(is);
                }
            }

            Log.v("mac1", mac + "");

            if (mac == null || mac.length() == 0) {
                // Unlike wlan0, this file is opened without an existence check, so a missing file
                // throws and the method returns null rather than "".
                FileInputStream is = new FileInputStream("sys/class/net/eth0/address");
                try {
                    byte[] bt = new byte[8192];
                    int len = is.read(bt);

                    if (len > 0)
                        mac = new String(bt, 0, len, "utf-8");
                } finally {
                    closeQuietly(is);
                }
            }
            Log.v("mac2", mac + "");

            if (mac == null || mac.length() == 0) {
                mac = "";
            }

            // trim() strips surrounding whitespace, such as a trailing newline, from the file
            // text.
            return mac.trim();
        } catch (Exception ex) {
        }

        return null;
    }


    public static boolean isNetworkConnected(Context context) {
        try {
            // Returns true only when an active network exists, reports isConnected and has state
            // CONNECTED; a null manager or any exception gives false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                if (netinfo != null && netinfo.isConnected()) {
                    NetworkInfo.State state = netinfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isInteger(String vStr) {
        try {
            // A null, empty, non-numeric or out-of-int-range string throws and gives false.
            Integer.parseInt(vStr);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    public static long safeParseLong(String vStr) {
        try {
            // Unparsable input returns 0, which cannot be told apart from a real "0".
            return Long.parseLong(vStr);
        } catch (Exception ex) {
        }

        return 0;
    }

    public static int safeParseInt(String vStr) {
        try {
            // As with safeParseLong, invalid or out-of-range input returns 0.
            return Integer.parseInt(vStr);
        } catch (Exception ex) {
        }

        return 0;
    }

    private static String uniqueId = null;

    /**
     * 获取唯一编号
     *
     * @return 唯一编号
     */
    public static String getUniqueId(Context context) {
        // Once set, the cached id is returned as is.
        if (uniqueId != null) {
            return uniqueId;
        }
        // The MAC read from the interface file is preferred; the WifiManager MAC is the fallback
        // when that gives null or "".
        uniqueId = readMacFromFile();
        if (uniqueId == null || uniqueId.isEmpty()) {
            uniqueId = getMacAddress(context);
        }
        // A null result returns "" without caching, so the next call tries both sources again.
        if (uniqueId == null) {
            return "";
        }
        // Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; the stripped value is
        // what stays cached.
        uniqueId = uniqueId.replaceAll(":", "");
        return uniqueId;
    }

    private static String macAddress = null;

    private static String getMacAddress(Context context) {
        // Caches the first non-null MAC. A null or failed lookup leaves the field null, so the
        // next call asks WifiManager again.
        if (macAddress == null) {
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                if (info != null)
                    macAddress = info.getMacAddress();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return macAddress;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters long. Null input or any
     * other failure is caught by the outer handler and gives null.
     */
    public static String md5(String input) {
        try {
            byte[] bytes;
            try {
                bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("Huh, MD5 should be supported?", e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Huh, UTF-8 should be supported?", e);
            }

            // Each byte takes two hex digits, hence a capacity of twice the digest length.
            StringBuilder sb = new StringBuilder(bytes.length << 1);
            for (byte b : bytes) {
                int bt = b & 0xff;
                // Values below 0x10 get a leading zero: byte 0x0a becomes "0a" instead of "a".
                if (bt < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(bt));
            }

            return sb.toString();
        } catch (Exception ex) {

        }

        return null;
    }

    private static String imei = "";

    /**
     * 返回设备的IMEI号码
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        // TextUtils.isEmpty covers both null and "", so an id that came back null or empty is
        // queried again on every call. Any exception keeps the previous value.
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception ex) {

            }
        }

        return imei;
    }

    /**
     * 按掩码替换模板变量
     */
    public static String replaceTemplate(String un_replace_url, Context context, int mask, int is_md5) {
        // __OS__ is always replaced with "0". Each other token is replaced only when its mask bit
        // is clear: 1 for IMEI, 2 for MAC, 8 for Android ID and 16 for device model. For example,
        // mask 3 skips IMEI and MAC and replaces only __ANDROIDID__ and __TERM__.
        String tmp_str = un_replace_url;

        tmp_str = tmp_str.replaceAll("__OS__", "0");

        // getImei's result is also written back to the shared imei field.
        if ((mask & 1) != 1) {
            //IMEI
            imei = getImei(context);
            if (imei != null) {
                // With is_md5 equal to 1 the hashed value is inserted; any other value inserts the
                // raw one.
                tmp_str = tmp_str.replaceAll("__IMEI__", is_md5 == 1 ? md5(imei) : imei);
            }
        }
        if ((mask & 2) != 2) {
            //MAC
            String mac = getMacAddress(context);
            if (mac != null) {
                tmp_str = tmp_str.replaceAll("__MAC__", is_md5 == 1 ? md5(mac) : mac);
            }
        }
        if ((mask & 8) != 8) {
            //androidid
            String androidId = Settings.System.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                tmp_str = tmp_str.replaceAll("__ANDROIDID__", is_md5 == 1 ? md5(androidId) : androidId);
            }
        }
        if ((mask & 16) != 16) {
            //TERM
            String model = android.os.Build.MODEL;
            // The model is URL-encoded and never hashed; an empty model gives an empty
            // replacement.
            tmp_str = tmp_str.replaceAll("__TERM__", urlEncode(model));
        }
        return tmp_str;
    }

    /**
     * 替换模板变量
     */
    public static String replaceUrlMacros(String un_replace_url, Context context, int is_md5) {
        // Unlike replaceTemplate, there is no mask: every token is replaced when its value is
        // available. is_md5 of 0 inserts raw values; any other value inserts MD5 hashes.
        String tmp_str = un_replace_url;

        String id = getUniqueId(context);
        // The braces are escaped because replaceAll treats its first argument as a regular
        // expression.
        tmp_str = tmp_str.replaceAll("\\{ASUUID\\}", id);

        // __IDFA__ receives the same unique id as {ASUUID}, here served from the cache filled just
        // above.
        String idfa = getUniqueId(context);
        imei = getImei(context);
        String androidId = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (is_md5 == 0) {
            if (!TextUtils.isEmpty(androidId)) {
                tmp_str = tmp_str.replaceAll("__ANDROIDID__", androidId);
            }
            tmp_str = tmp_str.replaceAll("__IDFA__", idfa);
            if (imei != null) {
                tmp_str = tmp_str.replaceAll("__IMEI__", imei);
            }

            // __AKEY__ is the package name taken from the context.
            String appKey = context.getPackageName();
            tmp_str = tmp_str.replaceAll("__AKEY__", appKey);
        } else {
            if (!TextUtils.isEmpty(androidId)) {
                tmp_str = tmp_str.replaceAll("__ANDROIDID__", md5(androidId));
            }
            tmp_str = tmp_str.replaceAll("__IDFA__", md5(idfa));
            if (imei != null) {
                tmp_str = tmp_str.replaceAll("__IMEI__", md5(imei));
            }

            String appKey = context.getPackageName();
            tmp_str = tmp_str.replaceAll("__AKEY__", md5(appKey));
        }

        // __OS__ is replaced last, after all other tokens.
        tmp_str = tmp_str.replaceAll("__OS__", "0");

        return tmp_str;
    }

    /**
     * URL编码
     *
     * @param tmp
     * @return UTF-8
     */
    private static String urlEncode(String tmp) {
        String result = "";

        // Null or empty input returns "" after logging; an encoding failure also leaves "".
        if (null == tmp || tmp.equals("")) {
            Log.d("toURLEncoded error:", tmp);
            return result;
        }

        try {
            tmp = new String(tmp.getBytes(), "UTF-8");
            // URLEncoder form-encodes, so a space becomes +: "Pixel 5" gives "Pixel+5".
            result = URLEncoder.encode(tmp, "UTF-8");
        } catch (Exception exception) {
            Log.e("toURLEncoded error:" + tmp, exception.getMessage());
        }

        return result;
    }

    public static void sendSms(Context context, String to, String message) {
        try {
            final String Scheme = "smsto:";
            Uri uri = Uri.parse(Scheme);
            // Opens a messaging screen prefilled with recipient and body through an ACTION_VIEW
            // intent. This code sends nothing itself, and any failure, such as no matching
            // activity, is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("address", to);
            intent.putExtra("sms_body", message);
            intent.setType("vnd.android-dir/mms-sms");
            context.startActivity(intent);
        } catch (Exception exception) {
        }
    }

    public static void shareText(Context context, String title, String content, String[] EmailReceiver, String[] CCReceiver, String[] BCCReceiver) {
        try {
            // Sends a plain-text ACTION_SEND through a chooser so the user picks the app. Subject
            // and text are always set, and any exception is swallowed.
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("text/plain");
            // EXTRA_EMAIL, EXTRA_CC and EXTRA_BCC are set only when recipients are given.
            if (EmailReceiver != null)
                it.putExtra(android.content.Intent.EXTRA_EMAIL, EmailReceiver);
            if (CCReceiver != null)
                it.putExtra(android.content.Intent.EXTRA_CC, CCReceiver);
            if (BCCReceiver != null)
                it.putExtra(android.content.Intent.EXTRA_BCC, BCCReceiver);
            it.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            it.putExtra(android.content.Intent.EXTRA_TEXT, content);
            context.startActivity(Intent.createChooser(it,
                    "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
        } catch (Exception exception) {
        }
    }
}
