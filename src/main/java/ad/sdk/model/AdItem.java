/*
 * Holds one slice's layout and content as the parser sets them: a main frame, a video frame and an
 * h frame, three source and md5 pairs, a click URL and an attached content object. The click URL
 * is the only value changed on the way in. setClick runs it through AdData.fillMacros with this
 * slice's phoneState and no id hashing. Every other setter stores its argument as given.
 */
package ad.sdk.model;

import android.content.Context;

/**
 * One slice of a banner: its frame, image sources (v = portrait, h = landscape for full-screen
 * ads), click URL and optional text, HTML5 or video content.
 */
public class AdItem {
    /**
     * Set this before setClick, because the macro fill reads it at that moment. Changing it later
     * leaves the stored click URL as it was.
     */
    public int phoneState;
    public int trans;

    /**
     * This is the only frame with getters. The video and h frames below can be set but are not
     * read back in this class.
     */
    private int x, y, width, height;
    private int videoX, videoY, videoWidth, videoHeight;
    private int hx, hy, hWidth, hHeight;
    private String md5, vmd5, hmd5, src, vsrc, hsrc;
    private String click;
    private int bannerId;
    private int enctype;
    private int lockRotate;
    private Object ad;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVideoX(int videoX) {
        this.videoX = videoX;
    }

    public void setVideoY(int videoY) {
        this.videoY = videoY;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setHX(int hx) {
        this.hx = hx;
    }

    public void setHY(int hy) {
        this.hy = hy;
    }

    public void setHWidth(int hWidth) {
        this.hWidth = hWidth;
    }

    public void setHHeight(int hHeight) {
        this.hHeight = hHeight;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVmd5(String vmd5) {
        this.vmd5 = vmd5;
    }

    public void setHmd5(String hmd5) {
        this.hmd5 = hmd5;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    public void setVsrc(String vsrc) {
        this.vsrc = vsrc;
    }

    public void setHsrc(String hsrc) {
        this.hsrc = hsrc;
    }

    /** The click URL, macros filled. */
    public void setClick(String click, Context context, int bannerId) {
        // The final 0 means ids in a click URL are never MD5-hashed, unlike the banner's tracking
        // URLs, which follow idEncode. A null or empty URL, a null context or any exception keeps
        // the URL unchanged.
        this.click = AdData.fillMacros(click, context, phoneState, 0);
        this.bannerId = bannerId;
    }

    public String getClick() {
        return click;
    }

    public void setEnctype(int enctype) {
        this.enctype = enctype;
    }

    public void setLockRotate(int lockRotate) {
        this.lockRotate = lockRotate;
    }

    public int getLockRotate() {
        return lockRotate;
    }

    /** A TextAd, Html5Ad or VideoAd; null for a plain image slice. */
    public void setAd(Object ad) {
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }
}
