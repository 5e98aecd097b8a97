package ad.sdk.model;

import android.content.Context;

import app.cache.DeviceUtils;

import java.util.ArrayList;

/**
 * One banner of a group: its size, colours, transitions, timing, tracking URLs and slices.
 */
public class AdData {
    public int phoneState;
    public String admarkUrl;
    public int admarkGravity;
    /** 1 shows a seconds countdown on a full-screen ad. */
    public int countdown;
    public int videoCacheType;
    public int videoFullPlay;
    /** The banner's design size from the layout; slices are placed in it. */
    public int width;
    public int height;
    public String videoLoading;
    public int showCount;

    AdGroup group;
    private int screenWidth;
    private int screenHeight;
    private int bgColor;
    private String pmd5;
    private String packageUrl;
    private int transitionIn;
    private int transitionOut;
    private int intval;
    private int timeColor = 0xFFFFFFFF;
    private int bid;
    private int percent;
    private int idEncode;
    private String track;
    private String[] tracks;
    private String sday;
    private String eday;
    private int logStart;
    private ArrayList slices = new ArrayList();

    /**
     * Fills the URL macros: those phoneState masks are left, and ids are MD5-hashed when idEncode
     * is 1.
     */
    static String fillMacros(String url, Context context, int mask, int isMd5) {
        if (url == null || url.length() == 0 || context == null) {
            return url;
        }
        try {
            return DeviceUtils.replaceUrlMacros(DeviceUtils.replaceTemplate(url, context, mask, isMd5), context, isMd5);
        } catch (Exception e) {
            // Any failure leaves the URL as it came.
            return url;
        }
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** The banner's width on screen, in pixels. */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setBgColorInt(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColor(String color) {
        bgColor = AdQueue.parseColor(color, 0);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setPmd5(String pmd5) {
        this.pmd5 = pmd5;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    /** The transition effect (tens digit of "transition"): ±2 slide, ±4 flip, ±5 fade. */
    public void setTransitionIn(int transitionIn) {
        this.transitionIn = transitionIn;
    }

    public int getDegree() {
        return transitionIn;
    }

    /** The transition direction (units digit): 0-3. */
    public void setTransitionOut(int transitionOut) {
        this.transitionOut = transitionOut;
    }

    public int getTransitionOut() {
        return transitionOut;
    }

    /** Seconds this banner stays up. */
    public void setIntval(int intval) {
        this.intval = intval;
    }

    public int getDelay() {
        return intval;
    }

    public void setTimeColor(String color) {
        timeColor = AdQueue.parseColor(color, timeColor);
    }

    public int getTextColor() {
        return timeColor;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getId() {
        return bid;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setIdEncode(int idEncode) {
        this.idEncode = idEncode;
    }

    /** The impression tracking URL, macros filled. */
    public void setTrack(String track, Context context) {
        this.track = fillMacros(track, context, phoneState, idEncode);
    }

    public String getReportUrl() {
        return track;
    }

    public void setTracks(String[] tracks, Context context) {
        if (tracks != null) {
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = fillMacros(tracks[i], context, phoneState, idEncode);
            }
        }
        this.tracks = tracks;
    }

    public String[] getReportUrls() {
        return tracks;
    }

    public void setSday(String sday) {
        this.sday = sday;
    }

    public void setEday(String eday) {
        this.eday = eday;
    }

    /** 0 reports the impression when the banner shows, 1 when it leaves. */
    public void setLogStart(int logStart) {
        this.logStart = logStart;
    }

    public int getShowType() {
        return logStart;
    }

    public AdGroup getAdGroup() {
        return group;
    }

    public int getGroupId() {
        return group != null ? group.getSid() : 0;
    }

    public void addSlice(AdItem item) {
        slices.add(item);
    }

    public AdItem getSlice(int i) {
        return (AdItem) slices.get(i);
    }

    public ArrayList getItems() {
        return slices;
    }
}
