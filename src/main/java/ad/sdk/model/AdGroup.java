package ad.sdk.model;

import java.util.ArrayList;

/**
 * A group ("solution") of banners, shown in turn. requestTimes;showTimes;clickTimes are kept in
 * the "solutionlog_<sid>" file between loads.
 */
public class AdGroup {
    public int requestTimes;
    public int showTimes;
    public int clickTimes;

    int index;
    private int sid;
    private int fix;
    private int percent;
    private int impression;
    private int showFrequency;
    private int showInterval;
    private int showCycle;
    private int next;
    private ArrayList<AdData> banners = new ArrayList<AdData>();

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSid() {
        return sid;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public int getFix() {
        return fix;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    /** Seconds that must pass between two shows of a full-screen ad. */
    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public void setShowCycle(int showCycle) {
        this.showCycle = showCycle;
    }

    public void addBanner(AdData data) {
        data.group = this;
        banners.add(data);
    }

    public boolean hasAd() {
        return banners.size() > 0;
    }

    public ArrayList<AdData> getAdDatas() {
        return banners;
    }

    public AdData getAdData(int i) {
        return banners.get(i);
    }

    public int getCount() {
        return banners.size();
    }

    /** The position of this group in its queue. */
    public int getIndex() {
        return index;
    }

    /** 1 when the group shows a video ad. */
    public int getType() {
        for (AdData data : banners) {
            for (Object item : data.getItems()) {
                if (((AdItem) item).getAd() instanceof VideoAd) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /** True while this pass through the group has a banner left. */
    public boolean hasNext() {
        return next < banners.size();
    }

    /** The banner at i, or the current one for a negative i. */
    public AdData takeItem(int i) {
        return banners.get(i < 0 ? next : i);
    }

    public void advance() {
        next++;
    }

    void rewind() {
        next = 0;
    }
}
