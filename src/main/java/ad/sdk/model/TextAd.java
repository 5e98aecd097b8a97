/*
 * Plain text-slice settings held in public fields; only the colours are parsed from strings.
 */
package ad.sdk.model;

/**
 * Text content of a slice.
 */
public class TextAd {
    public String content;
    public int size;
    public int bold;
    public int italic;
    public int underline;
    public int wrap;
    public int spacing;
    public int color = 0xFF000000;
    public int bgColor;

    public void setColor(String color) {
        // A bad string keeps the current colour, opaque black by default, while a bad background
        // becomes 0.
        this.color = AdQueue.parseColor(color, this.color);
    }

    public void setBgColor(String bgColor) {
        this.bgColor = AdQueue.parseColor(bgColor, 0);
    }
}
