/*
 * Groups static helpers for view transition animations, asset drawables, zip extraction,
 * form-encoded HTTP POSTs and device parameter maps, plus one instance-level bitmap cache.
 * createTransition picks an alpha, translate or FlipAnimation by effect and direction codes.
 * postForm writes a body and reads the reply through readStream, and buildQueryString turns a map
 * of String values into a key=value&... body. The bitmap cache lives in the singleton from
 * getInstance. getBitmap checks soft references first, then falls back to FileStorage and stores
 * what it reads through putBitmap, while clearCache recycles cached bitmaps and drops the
 * singleton.
 */
package app.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.cache.DeviceUtils;
import app.cache.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {
    private static AppUtils instance;
    /**
     * Maps "type&fileName" keys to SoftReference values, so the garbage collector may clear a
     * bitmap under memory pressure and lookups must handle a null referent; Hashtable synchronizes
     * each single call.
     */
    private Hashtable cache = new Hashtable();

    private AppUtils() {
    }

    /**
     * Decodes the asset and closes the stream in finally even when decoding throws; the asset name
     * doubles as the drawable's source name.
     */
    public static Drawable loadAssetDrawable(Context context, String assetname) throws IOException {
        InputStream in = context.getAssets().open(assetname);
        try {
            return BitmapDrawable.createFromStream(in, assetname);
        } finally {
            in.close();
        }
    }

    /**
     * Builds a four-second fade between the given alphas that keeps its end state after finishing
     * (fillAfter) and does not apply its start state before it begins; the accelerate interpolator
     * makes the change slow at first.
     */
    private static AlphaAnimation createAlphaAnimation(float from, float to) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(4000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(false);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        return alphaAnimation;
    }

    private static TranslateAnimation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
        // A delta of 1.0 moves the view by its own width or height.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    // Effects -5/5 fade, -2/2 slide, -4/4 flip; direction selects the side or axis.
    public static Animation createTransition(int effect, int direction, float centerX, float centerY) {
        // Directions 4 and above fall back to side 0; sides 0 and 1 are horizontal, 2 and 3
        // vertical.
        int side;
        if (direction >= 4) {
            side = 0;
        } else {
            side = direction;
        }
        Animation animation = null;
        // Effect -5 skips to the fade-out at the end; 5 fades in, -2 slides the view out, 2 slides
        // it in, 4 and -4 flip, and any other effect returns null.
        if (effect != -5) {
            if (!(effect == -4 || effect == 4)) {
                if (effect == -2) {
                    long duration = 1000;
                    float toYDelta = 0.0f;
                    float fromYDelta = 0.0f;
                    float fromXDelta = 0.0f;
                    float toXDelta = 0.0f;
                    // Sliding out, e.g. side 0 moves the view from 0 to -1.0 of its width, fully
                    // off to the left, over 1500 ms; vertical sides keep the 1000 ms default. A
                    // side outside 0..3 returns null.
                    if (side == 0) {
                        toXDelta = -1.0f;
                        duration = 1500;
                    } else if (side == 1) {
                        toXDelta = 1.0f;
                        duration = 1500;
                    } else if (side == 2) {
                        toYDelta = -1.0f;
                    } else if (side == 3) {
                        toYDelta = 1.0f;
                    } else {
                        return null;
                    }
                    return createTranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta, duration);
                } else if (effect == 2) {
                    long duration = 1000;
                    float fromXDelta = 0.0f;
                    float toXDelta = 0.0f;
                    float fromYDelta = 0.0f;
                    float toYDelta = 0.0f;
                    // Sliding in mirrors the out case: side 0 starts one width to the right (1.0)
                    // and ends at 0, moving in the same leftward direction as effect -2 side 0.
                    if (side == 0) {
                        fromXDelta = 1.0f;
                        duration = 1500;
                    } else if (side == 1) {
                        fromXDelta = -1.0f;
                        duration = 1500;
                    } else if (side == 2) {
                        fromYDelta = 1.0f;
                    } else if (side == 3) {
                        fromYDelta = -1.0f;
                    } else {
                        return null;
                    }
                    return createTranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta, duration);
                } else if (effect != 5) {
                    return null;
                } else {
                    return createAlphaAnimation(0.0f, 1.0f);
                }
            } else if (effect == 4) {
                // Flip-in turns from ±90 degrees back to 0, around the Y axis for sides 0 and 1
                // and the X axis for 2 and 3. The 500 ms start offset equals the flip-out duration
                // set below, so a flip-out started at the same moment reaches edge-on before this
                // one begins.
                if (side == 0) {
                    animation = new FlipAnimation(90.0f, 0.0f, centerX, centerY, 0.0f, false, 0);
                } else if (side == 1) {
                    animation = new FlipAnimation(-90.0f, 0.0f, centerX, centerY, 0.0f, false, 0);
                } else if (side == 2) {
                    animation = new FlipAnimation(-90.0f, 0.0f, centerX, centerY, 0.0f, false, 1);
                } else if (side == 3) {
                    animation = new FlipAnimation(90.0f, 0.0f, centerX, centerY, 0.0f, false, 1);
                }
                animation.setStartOffset(500);
            } else {
                // Flip-out turns from 0 to ±90 degrees, ending edge-on. Signs run opposite to the
                // flip-in for the same side, e.g. side 0 goes 0 to -90 here and 90 to 0 above, so
                // both halves keep turning the same way.
                if (side == 0) {
                    animation = new FlipAnimation(0.0f, -90.0f, centerX, centerY, 0.0f, false, 0);
                } else if (side == 1) {
                    animation = new FlipAnimation(0.0f, 90.0f, centerX, centerY, 0.0f, false, 0);
                } else if (side == 2) {
                    animation = new FlipAnimation(0.0f, 90.0f, centerX, centerY, 0.0f, false, 1);
                } else if (side == 3) {
                    animation = new FlipAnimation(0.0f, -90.0f, centerX, centerY, 0.0f, false, 1);
                }
            }
            // Both flip cases run 500 ms; depth 0 with reverse false means the flips add no Z
            // offset.
            if (animation != null) {
                animation.setDuration(500);
            }
            return animation;
        }
        // Effect -5: fade from opaque to transparent over the same four seconds.
        return createAlphaAnimation(1.0f, 0.0f);
    }

    /**
     * Lazily creates the shared instance on first call; clearCache sets it back to null, so the
     * next call builds a new one with an empty cache.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * Extracts each entry under desDir and returns the name of the first entry in the archive's
     * order, or null for an empty archive. Files already on disk are left as they are, not
     * overwritten. The class-level lock keeps two extractions from running at once.
     */
    public static synchronized String unzipTo(File zipFile, String desDir) throws IOException {
        String zipFileName;
        File file = new File(desDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The base directory goes through the same 8859_1-to-GB2312 re-decoding as entry names
        // below, so the canonical paths compared in isInside are built the same way.
        String basePath = new File(new String((desDir + File.separator).getBytes("8859_1"), "GB2312")).getCanonicalPath();
        ZipFile zip = new ZipFile(zipFile);
        try {
        zipFileName = null;
        Enumeration entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (zipFileName == null) {
                zipFileName = entry.getName();
            }
            // Entry names are re-read as GB2312
            String entryFullName = new String((desDir + File.separator + entry.getName()).getBytes("8859_1"), "GB2312");
            File entryFile = new File(entryFullName);
            // Entries whose canonical path lies outside the base directory, such as names with ../
            // segments, are skipped without notice.
            if (!isInside(basePath, entryFile)) {
                continue;
            }
            // Only entries not yet on disk are written; directory entries are created, and file
            // entries get their parent directories first.
            if (!entryFile.exists()) {
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    InputStream in = zip.getInputStream(entry);
                    try {
                    File fileDir = entryFile.getParentFile();
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    entryFile.createNewFile();
                    OutputStream out = new FileOutputStream(entryFile);
                    try {
                    // 1 MB copy buffer; the loop stops at end of stream, where read returns -1.
                    byte[] buffer = new byte[1048576];
                    while (true) {
                        int len = in.read(buffer);
                        if (len <= 0) {
                            break;
                        }
                        out.write(buffer, 0, len);
                    }
                    } finally {
                        out.close();
                    }
                    } finally {
                        in.close();
                    }
                }
            }
        }
        } finally {
            zip.close();
        }
        return zipFileName;
    }

    /**
     * Compares canonical paths; adding a separator to the prefix keeps a sibling like /data/out2
     * from matching base /data/out.
     */
    private static boolean isInside(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Reads to end of stream, then closes it; a read error is printed and the bytes read so far
     * are still returned. Bytes are decoded with the platform default charset, UTF-8 on Android.
     */
    public static String readStream(InputStream inputStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                bo.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        String result = new String(bo.toByteArray());
        return result;
    }

    /**
     * Sends body as a form-encoded POST with a 3-second connect timeout and returns the reply text
     * for HTTP 200, or an empty string for any other status, a malformed URL or any exception.
     * Once opened, the connection is disconnected in finally on every path.
     */
    public static String postForm(String requestUrl, String body) {
        try {
            URL url = new URL(requestUrl);
            byte[] postData = body.getBytes();
            try {
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                try {
                urlConn.setConnectTimeout(3000);
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setUseCaches(false);
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Content-Length is the byte count of the encoded body, not its character count,
                // so non-ASCII text still matches.
                urlConn.setRequestProperty("Content-Length", String.valueOf(postData.length));
                OutputStream os = urlConn.getOutputStream();
                try {
                    os.write(postData);
                } finally {
                    os.close();
                }
                if (urlConn.getResponseCode() == 200) {
                    return readStream(urlConn.getInputStream());
                }
                return "";
                } finally {
                    urlConn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            return "";
        } catch (Exception e3) {
            return "";
        }
    }

    /**
     * Appends key=value& for each entry, keys raw and values URL-encoded as UTF-8, in the map's
     * iteration order. An entry with a null or non-String value throws inside the loop and is
     * skipped.
     */
    @SuppressWarnings("rawtypes")
    public static StringBuffer buildQueryString(Map params) {
        StringBuffer sb = new StringBuffer();
        try {
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                try {
                    String value = URLEncoder.encode((String) entry.getValue(), "utf-8");
                    sb.append((String) entry.getKey());
                    sb.append("=");
                    sb.append(value);
                    sb.append("&");
                } catch (Exception e) {
                }
            }
            // Drops the trailing &; on an empty buffer this throws, the outer catch prints it, and
            // the empty buffer is returned.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return sb;
    }

    /**
     * Gathers device and build details into a raw map under fixed short keys, with x, y and _os
     * fixed at "0" and getUniqueId stored under both ud and _mac. IMEI and android_id are added
     * only when non-empty, and then only after DeviceUtils.md5.
     */
    @SuppressWarnings("rawtypes")
    public static HashMap collectDeviceParams(Context context) {
        HashMap params = new HashMap();
        params.put("ud", DeviceUtils.getUniqueId(context));
        params.put("x", "0");
        params.put("y", "0");
        params.put("_k", DeviceUtils.getPackageName(context));
        params.put("_jr", "" + DeviceUtils.getNetworkType(context));
        params.put("_gys", DeviceUtils.getOperatorType(context));
        params.put("_cs", Build.MANUFACTURER);
        params.put("_jx", Build.MODEL);
        params.put("_pt", "Android_" + Build.VERSION.RELEASE);
        String imei = DeviceUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            params.put("_imei", DeviceUtils.md5(imei));
        }
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        if (!TextUtils.isEmpty(androidId)) {
            params.put("_androidid", DeviceUtils.md5(androidId));
        }
        params.put("_mac", DeviceUtils.getUniqueId(context));
        params.put("_os", "0");
        return params;
    }

    /**
     * Returns the soft-referenced bitmap for type and the URL's file name; a missing or cleared
     * entry falls back to FileStorage, and a bitmap read there is cached again. Out-of-memory and
     * other errors during that read are swallowed, giving null.
     */
    public Bitmap getBitmap(String type, String url, boolean scale) {
        Bitmap bitmap = null;
        if (url == null) {
            return null;
        }
        String name = FileStorage.getFileName(url);
        String key = type + "&" + name;
        if (this.cache.containsKey(key)) {
            bitmap = (Bitmap) ((SoftReference) this.cache.get(key)).get();
        }
        if (bitmap == null) {
            try {
                bitmap = FileStorage.getInstance().readBitmap(type, name);
                if (bitmap != null) {
                    putBitmap(type, name, true, bitmap);
                }
            } catch (OutOfMemoryError e) {
            } catch (Exception e2) {
            }
        }
        return bitmap;
    }

    /**
     * Keys the soft reference the same way getBitmap does, as type, "&", then the file name
     * FileStorage derives from url; an existing entry under that key is replaced.
     */
    public void putBitmap(String type, String url, boolean scale, Bitmap b) {
        this.cache.put(type + "&" + FileStorage.getFileName(url), new SoftReference(b));
    }

    /**
     * Recycles each bitmap still reachable through the cache, empties it, drops the singleton and
     * asks for a GC; bitmaps handed out earlier can no longer be drawn after recycle.
     */
    public void clearCache() {
        Enumeration elements = this.cache.elements();
        while (elements.hasMoreElements()) {
            Bitmap bitmap = (Bitmap) ((SoftReference) elements.nextElement()).get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        this.cache.clear();
        instance = null;
        System.gc();
    }
}
