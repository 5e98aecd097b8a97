package ad.sdk.model;

/**
 * HTML5 content of a slice: a zip package unpacked into the ad's cache directory.
 */
public class Html5Ad {
    public String md5;
    public String packageUrl;
    /** True opens the page's links in the ad browser. */
    public boolean blank;
    public int bgColor;

    public void setBgColor(String bgColor) {
        this.bgColor = AdQueue.parseColor(bgColor, 0);
    }
}
