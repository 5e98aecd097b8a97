// Stand-in for the SlidingMenu library (jfeinstein10/SlidingMenu, not served by Maven Central), copied
// into the package the code imports. A left menu behind the content: the menu frame takes the width
// less the behind offset, and opening it slides the content right by that width. Open and close go
// through toggle/showMenu/showContent (no drag gestures); the listeners are told of each change.
package com.zenmenix.lib.custom.slidingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only a left menu that snaps open or shut: touch modes, shadow, fade and behind scroll scale are
 * stored but have no effect, while the library uses them, lets the menu be dragged and animates
 * the slide.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private float behindScrollScale;
    private boolean menuShowing;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        menuFrame.setVisibility(View.GONE);
        addView(menuFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getMenuFrame() {
        return menuFrame;
    }

    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    public void setMenu(View menu) {
        menuFrame.removeAllViews();
        menuFrame.addView(menu);
    }

    public void setContent(View content) {
        contentFrame.removeAllViews();
        contentFrame.addView(content);
    }

    /**
     * RIGHT and LEFT_RIGHT still open the menu on the left here; the library shows a right menu
     * from the right edge.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        this.shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(Drawable drawable) {
        this.shadowDrawable = drawable;
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        this.behindScrollScale = scale;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private int menuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        int w = menuWidth();
        LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
        lp.width = w;
        menuFrame.setLayoutParams(lp);
        menuFrame.setVisibility(View.VISIBLE);
        contentFrame.setTranslationX(w);
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        contentFrame.setTranslationX(0);
        menuFrame.setVisibility(View.GONE);
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }
}
