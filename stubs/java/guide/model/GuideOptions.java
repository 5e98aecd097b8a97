// Stand-in for the NewbieGuide library (com.app.hubert.guide, JitPack only, not served by Maven
// Central), renamed into the package the code imports: one page of a first-run guide.
package guide.model;

public class GuideOptions {
    public int backgroundColor = 0xb3000000;
    public boolean everywhereCancelable = true;
    public int layoutRes;

    public static GuideOptions newInstance() {
        return new GuideOptions();
    }

    public GuideOptions setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public GuideOptions setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    public GuideOptions setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }
}
