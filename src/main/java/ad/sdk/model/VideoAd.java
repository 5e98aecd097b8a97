/*
 * Video-slice settings held in public fields, with volume defaulting to 100.
 */
package ad.sdk.model;

/**
 * Video content of a slice.
 */
public class VideoAd {
    public String md5;
    public String videoUrl;
    public int network;
    public int download;
    public int loop;
    public int trans;
    public int autoplay;
    public int volume = 100;
    public int countdown;
    public int bgColor;
    public int timeColor = 0xFFFFFFFF;

    public void setBgColor(String bgColor) {
        this.bgColor = AdQueue.parseColor(bgColor, 0);
    }

    public void setTimeColor(String timeColor) {
        // A bad string keeps the current time colour, opaque white by default, while a bad
        // background becomes 0.
        this.timeColor = AdQueue.parseColor(timeColor, this.timeColor);
    }
}
