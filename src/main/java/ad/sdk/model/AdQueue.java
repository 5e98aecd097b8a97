package ad.sdk.model;

import android.graphics.Color;

import com.xxx.widget.LoadResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One ad position as parsed by LayoutLoader: the "sys" and "option" settings and its groups of
 * banners. Type 1 is a full-screen ("full") layout, type 0 rotating banners ("box").
 */
public class AdQueue {
    /** Days downloaded ad files are kept (sys.dropcache). */
    public int dropCache;
    public String logServerUrl;
    /** 1 scales the ad by width keeping its aspect ratio. */
    public int zoom;
    public int phoneState;
    public int closeBtn = -1;
    /** Close button size in pixels: negative means none, 0 the default. */
    public int closeBtnSize;
    /** Seconds before the close button shows: 0 at once, negative never (option.intval). */
    public int refreshInterval;

    private int imgTimeout;
    private int bgColor;
    private int transition;
    private int count;
    private int ic;
    private int full;
    private int screenWidth;
    private int screenHeight;
    private int minExpRatio;
    private int duration;
    private int switchRate;
    private LoadResultListener adListener;
    private ArrayList<AdGroup> groups = new ArrayList<AdGroup>();

    static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public void setImgTimeout(int imgTimeout) {
        this.imgTimeout = imgTimeout;
    }

    public long getTimeoutMillis() {
        return imgTimeout;
    }

    public void setBgColor(String color) {
        bgColor = parseColor(color, 0);
    }

    public int getDefaultBgColor() {
        return bgColor;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    public int getTransitionDefault() {
        return transition;
    }

    public void setIntval(int intval) {
        this.refreshInterval = intval;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public void setFull(int full) {
        this.full = full;
    }

    public int getType() {
        return full;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getWidth() {
        return screenWidth;
    }

    public int getHeight() {
        return screenHeight;
    }

    /** Visible percentage the banner needs before an impression counts. */
    public void setMinExpRatio(int minExpRatio) {
        this.minExpRatio = minExpRatio;
    }

    public int getVisibleRatio() {
        return minExpRatio;
    }

    /** Seconds the full-screen ad stays up. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMinShowSeconds() {
        return duration;
    }

    public int getSwitchRate() {
        return switchRate;
    }

    public LoadResultListener getAdListener() {
        return adListener;
    }

    public void addGroup(AdGroup group) {
        group.index = groups.size();
        groups.add(group);
    }

    public List<AdGroup> getGroups() {
        return groups;
    }

    /** The group at index, or null past the end. */
    public AdGroup getGroup(int index) {
        return index >= 0 && index < groups.size() ? groups.get(index) : null;
    }

    /** The group sids, one per group. */
    public Vector getGroupIds() {
        Vector ids = new Vector();
        for (AdGroup group : groups) {
            ids.add(Integer.valueOf(group.getSid()));
        }
        return ids;
    }

    /** The banners of all groups, in order. */
    public ArrayList getAdDatas() {
        ArrayList all = new ArrayList();
        for (AdGroup group : groups) {
            all.addAll(group.getAdDatas());
        }
        return all;
    }

    /**
     * The next banner once the rotation has passed every group: the first group with a banner
     * left gives it, and when all are used up every group starts over.
     */
    public AdData next() {
        for (int pass = 0; pass < 2; pass++) {
            for (AdGroup group : groups) {
                if (group.hasNext()) {
                    AdData adData = group.takeItem(-1);
                    group.advance();
                    return adData;
                }
            }
            for (AdGroup group : groups) {
                group.rewind();
            }
        }
        return null;
    }

    public void release() {
        groups.clear();
    }
}
