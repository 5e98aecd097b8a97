/*
 * Fetches an ad layout JSON on a worker thread, parses it into an AdQueue of groups, banners and
 * slices, and hands the result of each attempt to an AdListener. The constructor may preload the
 * layout from FileStorage, and start() runs run() on a new thread. run() calls buildConfig(),
 * posts the result through a LayoutHandler bound to the constructing thread, and retries on null
 * after a ten-second pause. buildConfig() fills cachedJson from the network or the stored
 * layout.json and reads fields with the static JSON helpers, which DomainTask also uses. stop()
 * clears the running flag and interrupts the worker.
 */
package ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ad.sdk.model.AdData;
import ad.sdk.model.AdGroup;
import ad.sdk.model.AdItem;
import ad.sdk.model.AdQueue;
import ad.sdk.model.Html5Ad;
import ad.sdk.model.TextAd;
import ad.sdk.model.VideoAd;

import app.cache.DeviceUtils;
import app.cache.FileLogger;
import app.cache.FileStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台线程，从服务器请求布局数据
 */
public class LayoutLoader implements Runnable {
    /**
     * Package-visible so LayoutHandler can call it; when it is null, results are dropped.
     */
    AdListener listener;                                        // 加载完成的回调接口
    private String url = null;                                  // 服务器请求地址
    /**
     * When non-empty at buildConfig time the request is skipped; run() clears it after each failed
     * attempt so the retry fetches again.
     */
    private String cachedJson = null;                           // 读取的广告json配置内容
    /**
     * Checked at the top of each loop in run(); stop() clears it to end the retries.
     */
    private boolean running = true;                             // 线程运行开关
    private Thread thread;                                      // 线程
    private String adId;
    private FileLogger logger = null;
    private Context context;
    /**
     * Built with the no-argument Handler constructor while this object is created, so it posts to
     * the constructing thread's Looper; that thread must have one.
     */
    private Handler handler = new LayoutHandler(this);
    /**
     * Counts failed builds; run() gives up once it reaches maxRetries, so the default of 3 allows
     * three attempts in all.
     */
    private int retryCount = 0;                                // 重试的次数
    private int maxRetries = 3;                                 // 最大重试的次数
    public int screenWidth;
    public int screenHeight;
    public int pendingCount;
    public int lastIndex;

    public LayoutLoader(Context context, String id, String url, AdListener listener) {
        this.adId = id;
        this.url = url;
        this.listener = listener;
        this.context = context;
        this.cachedJson = null;

        // Only when getNetworkType returns 0 is the stored layout read up front, and buildConfig
        // then parses it without opening the URL.
        if (DeviceUtils.getNetworkType(context) == 0) {
            this.cachedJson = FileStorage.getInstance().readString(id, "layout.json");
        }
        this.running = true;
        // The logger records the id and URL for this loader; buildConfig logs exception messages
        // to it.
        this.logger = new FileLogger(context, LayoutLoader.class.getName(), id);
        this.logger.log("cID=" + id);
        this.logger.log("url=" + url);
    }

    /**
     * Starts loading; the caller sets screenWidth and screenHeight first.
     */
    public final void start() {
        // Each call creates a new thread; the field keeps only the latest one for stop().
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * 读取整数值，不存在或读取失败时返回defaultValue
     */
    private static int getIntOr(JSONObject root, String name, int defaultValue) {
        // A key absent from root returns defaultValue, and a failing getInt, such as on a
        // non-numeric string, also leaves defaultValue.
        int ret = defaultValue;
        if (root.has(name)) {
            try {
                ret = root.getInt(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns null when the slice has no html5 object or reading it throws; blank is true only for
     * the value 1, and any other or missing value gives false.
     */
    private Html5Ad parseHtml5(JSONObject root) {
        int _blank = 0;
        try {
            JSONObject html5 = root.getJSONObject("html5");
            Html5Ad ad = new Html5Ad();
            ad.md5 = getStringOrNull(html5, "md5");
            ad.packageUrl = getStringOrNull(html5, "packageurl");
            ad.setBgColor(getStringOrNull(html5, "bgcolor"));
            _blank = getIntOrZero(html5, "blank");
            ad.blank = (_blank == 1);
            return ad;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the body stream only for HTTP 200 within the 3-second connect and read timeouts; any
     * other status or exception yields null, which callers treat as failure.
     */
    public static InputStream openStream(String url) {
        InputStream is = null;
        try {
            URL urls = new URL(url);
            HttpURLConnection urlc = (HttpURLConnection) (urls.openConnection());
            urlc.setConnectTimeout(3000);
            urlc.setReadTimeout(3000);
            final int respCode = urlc.getResponseCode();
            if (respCode == 200) {
                is = urlc.getInputStream();
            }
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Reads line by line and ends every line with \n, so "a\r\nb" becomes "a\nb\n"; it closes the
     * stream in all cases and returns whatever was read before an IOException.
     */
    public static String readStream(InputStream is) {
        if (is == null) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Null when the key is absent or getString throws; DomainTask reads its domain field through
     * this too.
     */
    public static String getStringOrNull(JSONObject root, String name) {
        String ret = null;
        if (root.has(name)) {
            try {
                ret = root.getString(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * All or nothing: null if the key is missing or any element cannot be read as a string, never
     * a partly filled array.
     */
    private static String[] getStringArray(JSONObject root, String name) {
        String[] ret = null;
        if (root.has(name)) {
            try {
                JSONArray json = root.getJSONArray(name);
                ret = new String[json.length()];
                int len = json.length();
                for (int i = 0; i < len; i++) {
                    ret[i] = json.getString(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Same as getIntOr with a default of 0; the optional flags below rely on that 0 when a key is
     * absent.
     */
    private static int getIntOrZero(JSONObject root, String name) {
        int ret = 0;
        if (root.has(name)) {
            try {
                ret = root.getInt(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns a fully parsed AdQueue, or null when no JSON could be obtained or parsed, the layout
     * has no groups, or a required group, banner or slice key is missing; run() treats null as a
     * failed attempt.
     */
    private AdQueue buildConfig() {
        AdQueue adQueue;
        JSONObject root = null;
        try {
            // A preloaded or earlier successful text skips the request.
            if (cachedJson == null || cachedJson.length() == 0) {
                InputStream is = openStream(url);
                // A failed request falls back to the layout.json saved by an earlier success; if
                // nothing usable is stored, the parse below fails and null is returned.
                if (is == null) {
                    // 读取缓存的配置文件
                    cachedJson = FileStorage.getInstance().readString(
                            this.adId, "layout.json");
                } else {
                    // 保存配置文件内容
                    if (FileStorage.getInstance().exists(this.adId,
                            "layout.json")) {
                        // The old file is deleted before the fresh text is saved under the same
                        // name.
                        File cacheFile = new File(FileStorage.getInstance().getBaseDir(),
                                adId + File.separator + "layout.json");
                        cacheFile.delete();
                    }
                    cachedJson = readStream(is);
                    is.close();
                    FileStorage.getInstance().saveString(
                            this.adId, "layout.json", cachedJson);
                }
            }
            root = new JSONObject(cachedJson);
            adQueue = new AdQueue();
        } catch (Exception e) {
            logger.log(e.getMessage());
            e.printStackTrace();
            return null;
        }

        // sys 和 option 解析失败时只记录日志，继续解析
        try {
            // Every getX here throws on a missing key, including reads whose value is not kept, so
            // the first absent key leaves all later sys and option settings unset by this block.
            JSONObject sys = root.getJSONObject("sys");
            sys.getInt("version");
            adQueue.dropCache = sys.getInt("dropcache");
            adQueue.logServerUrl = sys.getString("logserverurl");
            sys.getString("logkey");
            sys.getInt("gpstimeout");
            int imgTimeout = sys.getInt("imgtimeout");
            // The image timeout is floored at 1000, so 500 becomes 1000 while 3000 stays.
            if (imgTimeout < 1000) {
                imgTimeout = 1000;
            }
            adQueue.setImgTimeout(imgTimeout);
            sys.getInt("retrieveinterval");
            sys.getInt("loginterval");

            JSONObject option = root.getJSONObject("option");
            adQueue.setBgColor(option.getString("bgcolor"));
            adQueue.setTransition(option.getInt("transition"));
            adQueue.setIntval(option.getInt("intval"));
            option.getInt("cid");
            adQueue.setCount(option.getInt("c"));
            adQueue.setIc(option.getInt("ic"));
            adQueue.zoom = getIntOrZero(option, "zoom");
            adQueue.phoneState = getIntOrZero(option, "phonestate");
        } catch (Exception e) {
            // Errors are only logged, and the queue keeps whatever was set before the failing key.
            try {
                logger.log(e.getMessage());
            } catch (Exception ex) {
                logger.log(ex.getMessage());
                ex.printStackTrace();
                return null;
            }
        }

        try {
            JSONArray groups = null;
            // box wins when both keys are present; only a layout with just full marks the queue
            // full.
            if (root.has("box")) {
                groups = root.getJSONArray("box");
            } else if (root.has("full")) {
                groups = root.getJSONArray("full");
                adQueue.setFull(1);
            }
            adQueue.setScreenWidth(screenWidth);
            adQueue.setScreenHeight(screenHeight);
            // Screen size is set before this check, but an empty or absent group list still makes
            // the whole build fail.
            if (groups == null || groups.length() == 0) {
                return null;
            }
            AdGroup group;
            int len = groups.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = groups.getJSONObject(i);
                group = new AdGroup();
                group.setSid(obj.getInt("sid"));
                group.setFix(getIntOrZero(obj, "fix"));
                group.setPercent(obj.getInt("percent"));
                group.setImpression(obj.getInt("impression"));
                group.setShowFrequency(getIntOrZero(obj, "showfrequency"));
                group.setShowInterval(getIntOrZero(obj, "showintval"));
                group.setShowCycle(getIntOrZero(obj, "showcycle"));
                // Stored counters for the group read "request;show;click", so "5;3;1" gives 5, 3
                // and 1; a string with fewer parts throws after setting the earlier fields, and
                // the error is ignored.
                try {
                    String solutionLog = FileStorage.getInstance()
                            .readString(this.adId, "solutionlog_" + group.getSid());
                    if (solutionLog != null && solutionLog.length() > 0) {
                        String[] solutionLogGroup = solutionLog.split(";");
                        group.requestTimes = DeviceUtils
                                .safeParseInt(solutionLogGroup[0]);
                        group.showTimes = DeviceUtils
                                .safeParseInt(solutionLogGroup[1]);
                        group.clickTimes = DeviceUtils
                                .safeParseInt(solutionLogGroup[2]);
                    }
                } catch (Exception ex) {
                }
                JSONArray bannerArray = obj.getJSONArray("banner");
                int bannerCount = bannerArray.length();
                for (int j = 0; j < bannerCount; j++) {
                    JSONObject bannerObj = bannerArray.getJSONObject(j);
                    AdData data = new AdData();
                    data.setScreenWidth(screenWidth);
                    data.setScreenHeight(screenHeight);
                    data.phoneState = adQueue.phoneState;
                    String bannerBgColor = getStringOrNull(bannerObj, "bgcolor");
                    // A missing or empty banner colour falls back to the queue's default colour
                    // from option.
                    if (bannerBgColor == null || bannerBgColor.length() == 0) {
                        data.setBgColorInt(adQueue.getDefaultBgColor());
                    } else {
                        data.setBgColor(bannerBgColor);
                    }
                    data.setPmd5(getStringOrNull(bannerObj, "pmd5"));
                    data.setPackageUrl(getStringOrNull(bannerObj,
                            "packageurl"));
                    data.admarkUrl = getStringOrNull(bannerObj, "admarkurl");
                    data.admarkGravity = getIntOr(bannerObj, "admarkgravity", 2);
                    // transition packs entry in the tens digit and exit in the ones digit, so 12
                    // gives in 1 and out 2; 0 splits the queue default the same way, and a tens
                    // digit of 3, as in 34, gives in 2 and out 3, ignoring the ones digit.
                    int transition = getIntOrZero(bannerObj, "transition");
                    int transitionIn = transition / 10;
                    int transitionOut = transition % 10;
                    if (transition == 0) {
                        data.setTransitionIn(adQueue.getTransitionDefault() / 10);
                        data.setTransitionOut(adQueue.getTransitionDefault() % 10);
                    } else if (transitionIn == 3) {
                        data.setTransitionIn(2);
                        data.setTransitionOut(transitionIn);
                    } else {
                        data.setTransitionIn(transitionIn);
                        data.setTransitionOut(transitionOut);
                    }
                    // intval, bid, percent, track, action, sday and eday are required; a missing
                    // one throws and the whole build returns null.
                    data.setIntval(bannerObj.getInt("intval"));
                    data.countdown = getIntOrZero(bannerObj, "countdown");
                    data.setTimeColor(getStringOrNull(bannerObj,
                            "timecolor"));
                    data.setBid(bannerObj.getInt("bid"));
                    data.setPercent(bannerObj.getInt("percent"));
                    data.setIdEncode(getIntOrZero(bannerObj, "idencode"));

                    // tracks
                    data.setTrack(bannerObj.getString("track"),
                            context);
                    data.setTracks(getStringArray(bannerObj, "tracks"),
                            context);
                    int action = bannerObj.getInt("action");

                    // logtime
                    data.setSday(bannerObj.getString("sday"));
                    data.setEday(bannerObj.getString("eday"));
                    data.setLogStart(getIntOrZero(bannerObj, "logstart"));

                    // advanced config
                    data.videoCacheType = getIntOrZero(bannerObj,
                            "videocachetype");
                    data.videoFullPlay = getIntOrZero(bannerObj,
                            "videofullplay");

                    // closebtn, closebtnsize and minexpratio are stored on the queue, not the
                    // banner, so the last banner read decides them.
                    adQueue.closeBtn = getIntOr(bannerObj, "closebtn", -1);

                    adQueue.closeBtnSize = getIntOrZero(bannerObj, "closebtnsize");
                    // 单位广告位固定宽高
                    int width = getIntOrZero(bannerObj, "w");
                    int height = getIntOrZero(bannerObj, "h");
                    data.height = height;
                    data.width = width;
                    data.setScreenWidth(screenWidth);
                    // Banner height follows the server's w:h ratio at full screen width: screen
                    // 1080, w 640 and h 100 give 1080*100/640 = 168 with integer division; a w of
                    // 0 keeps the screen height.
                    data.setScreenHeight(width == 0 ? screenHeight : screenWidth * height / width);

                    if (bannerObj.has("minexpratio")) {
                        adQueue.setMinExpRatio(getIntOrZero(bannerObj, "minexpratio"));
                    }
                    // slices
                    JSONArray slicesArray = bannerObj.getJSONArray("slice");
                    int slicesCount = slicesArray.length();
                    for (int k = 0; k < slicesCount; k++) {
                        JSONObject sliceObj = slicesArray.getJSONObject(k);
                        AdItem ad = new AdItem();
                        int adWidth = getIntOrZero(sliceObj, "width");
                        int adHeight = getIntOrZero(sliceObj, "height");
                        int adX = getIntOrZero(sliceObj, "x");
                        int adY = getIntOrZero(sliceObj, "y");
                        ad.setWidth(adWidth);
                        ad.setHeight(adHeight);
                        ad.setX(adX);
                        ad.setY(adY);
                        ad.phoneState = adQueue.phoneState;
                        // Video and h-prefixed boxes are set only for queues whose getType() is 1;
                        // otherwise those setters are not called.
                        if (adQueue.getType() == 1) {
                            int vw = getIntOrZero(sliceObj, "vwidth");
                            int vh = getIntOrZero(sliceObj, "vheight");
                            int vxRatio = getIntOrZero(sliceObj, "vx");
                            int vyRatio = getIntOrZero(sliceObj, "vy");
                            int hw = getIntOrZero(sliceObj, "hwidth");
                            int hh = getIntOrZero(sliceObj, "hheight");
                            int hxRatio = getIntOrZero(sliceObj, "hx");
                            int hyRatio = getIntOrZero(sliceObj, "hy");
                            // With zoom 1, screen width 1080, w 640 and h 360, vwidth 320 becomes
                            // 320*1080/640 = 540 and hwidth 320 becomes 320*1080/360 = 960;
                            // without zoom 1, or with a zero w or h, both boxes fill the screen
                            // from 0,0.
                            if (adQueue.zoom == 1 && width != 0 && height != 0) {
                                // 竖屏按广告宽度缩放，横屏按广告高度缩放
                                ad.setVideoWidth(vw * screenWidth / width);
                                ad.setVideoHeight(vh * screenWidth / width);
                                ad.setVideoX(vxRatio * screenWidth / width);
                                ad.setVideoY(vyRatio * screenWidth / width);
                                ad.setHWidth(hw * screenWidth / height);
                                ad.setHHeight(hh * screenWidth / height);
                                ad.setHX(hxRatio * screenWidth / height);
                                ad.setHY(hyRatio * screenWidth / height);
                            } else {
                                ad.setVideoWidth(screenWidth);
                                ad.setVideoHeight(screenHeight);
                                ad.setVideoX(0);
                                ad.setVideoY(0);
                                ad.setHWidth(screenWidth);
                                ad.setHHeight(screenHeight);
                                ad.setHX(0);
                                ad.setHY(0);
                            }
                        }
                        ad.setMd5(getStringOrNull(sliceObj, "md5"));
                        ad.setVmd5(getStringOrNull(sliceObj, "vmd5"));
                        ad.setHmd5(getStringOrNull(sliceObj, "hmd5"));
                        ad.setSrc(getStringOrNull(sliceObj, "src"));
                        ad.setVsrc(getStringOrNull(sliceObj, "vsrc"));
                        ad.setHsrc(getStringOrNull(sliceObj, "hsrc"));
                        // click is required, so a slice without it throws and the whole build
                        // returns null.
                        ad.setClick(sliceObj.getString("click"), context,
                                data.getId());
                        if (sliceObj.has("enctype")) {
                            ad.setEnctype(sliceObj.getInt("enctype"));
                        }
                        if (sliceObj.has("lockrotate")) {
                            ad.setLockRotate(sliceObj.getInt("lockrotate"));
                        }
                        // setAd is called once for each kind present, in the order text, HTML5,
                        // video.
                        TextAd text = parseText(sliceObj);
                        if (text != null) {
                            ad.setAd(text);
                        }
                        Html5Ad html5 = parseHtml5(sliceObj);
                        if (html5 != null) {
                            ad.setAd(html5);
                        }
                        VideoAd video = parseVideo(sliceObj);
                        if (video != null) {
                            ad.setAd(video);
                            // The video's trans is copied to the banner's first slice; any
                            // exception from that lookup is ignored so this slice is still added.
                            try {
                                AdItem ad2 = data.getSlice(0);
                                ad2.trans = video.trans;
                            } catch (Exception e) {
                            }
                        }
                        data.addSlice(ad);
                    }
                    group.addBanner(data);
                }
                adQueue.addGroup(group);
            }
            // For type 1 with more than one group, the first group whose fix is 1 is dropped; the
            // loop breaks right after remove so the iterator is not advanced over the changed
            // collection.
            if (adQueue.getType() == 1) {
                if (adQueue.getGroups().size() > 1) {
                    Iterator<AdGroup> groupIt = adQueue.getGroups().iterator();
                    while (groupIt.hasNext()) {
                        AdGroup ag = groupIt.next();
                        if (ag.getFix() == 1) {
                            adQueue.getGroups().remove(ag);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            e.printStackTrace();
            return null;
        }
        return adQueue;
    }

    /**
     * Returns null without a video object; trans and volume are set only when present, leaving
     * VideoAd's own values otherwise.
     */
    private VideoAd parseVideo(JSONObject root) {
        try {
            JSONObject videoJO = root.getJSONObject("video");
            VideoAd videoAd = new VideoAd();
            videoAd.md5 = getStringOrNull(videoJO, "md5");
            videoAd.videoUrl = getStringOrNull(videoJO, "videourl");
            videoAd.setBgColor(getStringOrNull(videoJO, "bgcolor"));
            getIntOrZero(videoJO, "closebtn");
            videoAd.network = getIntOrZero(videoJO, "network");
            videoAd.download = getIntOrZero(videoJO, "download");
            videoAd.setTimeColor(getStringOrNull(videoJO, "timecolor"));
            videoAd.loop = getIntOrZero(videoJO, "loop");
            if (videoJO.has("trans")) {
                videoAd.trans = getIntOrZero(videoJO, "trans");
            }
            videoAd.autoplay = getIntOrZero(videoJO, "autoplay");
            if (videoJO.has("volume")) {
                videoAd.volume = getIntOrZero(videoJO, "volume");
            }
            videoAd.countdown = getIntOrZero(videoJO, "countdown");
            return videoAd;
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Returns null unless a text object with non-empty content exists; the other fields fall back
     * to 0 or null when absent.
     */
    private TextAd parseText(JSONObject root) {
        TextAd ad = null;
        try {
            JSONObject textObj = null;
            String content = null;
            String color, bgColor;
            int size, bold, italic, underline, wrap, spacing;
            textObj = root.getJSONObject("text");
            if (textObj != null) {
                content = getStringOrNull(textObj, "content");
                if (content != null && content.length() > 0) {
                    ad = new TextAd();
                    ad.content = content;
                    size = getIntOrZero(textObj, "size");
                    ad.size = size;
                    color = getStringOrNull(textObj, "color");
                    ad.setColor(color);
                    bold = getIntOrZero(textObj, "bold");
                    ad.bold = bold;
                    italic = getIntOrZero(textObj, "italic");
                    ad.italic = italic;
                    underline = getIntOrZero(textObj, "underline");
                    ad.underline = underline;
                    wrap = getIntOrZero(textObj, "wrap");
                    ad.wrap = wrap;
                    bgColor = getStringOrNull(textObj, "bgcolor");
                    ad.setBgColor(bgColor);
                    spacing = getIntOrZero(textObj, "spacing");
                    ad.spacing = spacing;
                }
            }
        } catch (Exception e) {
        }
        return ad;
    }

    /**
     * Clearing running and interrupting ends run(): an interrupted sleep is caught and the loop
     * then sees running false; exceptions here, such as calling before start(), are swallowed.
     */
    final public void stop() {
        try {
            running = false;
            cachedJson = null;
            thread.interrupt();
            thread = null;
        } catch (Exception e) {
        }
    }

    /**
     * 将最大重试次数设为1，参数未使用
     *
     * @param times
     */
    public final void limitRetries(int times) {
        // times is ignored; with maxRetries at 1 the first failed build ends run() with no pause.
        this.maxRetries = 1;
    }

    @Override
    public void run() {
        try {
            // Every attempt posts its result, so the listener gets onAdLoaded(null) for each
            // failure before the loop ends.
            while (true) {
                if (!this.running) {
                    break;
                }
                AdQueue adQueue = buildConfig();
                Message msg = new Message();
                msg.obj = adQueue;
                handler.sendMessage(msg);
                if (adQueue != null) {
                    this.running = false;
                    break;
                }
                // 加载失败
                try {
                    // Clearing cachedJson makes the next buildConfig start over from the URL or
                    // the stored file instead of reparsing text that failed.
                    cachedJson = null;
                    retryCount++;
                    // With the default of 3, failures 1 and 2 each wait 10 seconds and failure 3
                    // ends the loop, three attempts in all.
                    if (retryCount >= maxRetries) {
                        this.running = true;
                        break;
                    }
                    if (maxRetries > 1) {
                        Thread.sleep(10000);
                    } else {
                        this.running = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }
    }
}
