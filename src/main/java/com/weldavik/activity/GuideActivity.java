/*
 * Shows a six-page swipeable introduction and then opens MainActivity. onCreate clears the
 * first-launch flag and calls initViews, which inflates the six page layouts, loads one of two
 * image sets chosen by screen aspect ratio, reads the pager's right overscroll effect by
 * reflection, and attaches the adapter and PageChangeListener. Each page selection moves the
 * selected icon among six indicator ImageViews, and on the last page it hides the dots and the
 * skip label. The guide is left through goToMain, which is reached from the skip label, from a tap
 * on the last page's image, or from overscrolling past the last page, while Back is swallowed.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.EdgeEffect;
import androidx.viewpager.widget.ViewPager;

import com.weldavik.R;
import com.weldavik.adapter.GuidePagerAdapter;
import com.weldavik.config.DeviceInfo;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：GuideActivity
 * 类描述：引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView skipView;
    private AppPrefs config;
    /**
     * imagePage1 to imagePage6 are the page indicator icons; resetIndicators and onPageSelected
     * swap their drawables between the normal and selected icons.
     */
    private ImageView imagePage1;
    private ImageView imagePage2;
    private ImageView imagePage3;
    private ImageView imagePage4;
    private ImageView imagePage5;
    private ImageView imagePage6;
    private LinearLayout dotsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AppPrefs.getInstance();
        setTransparentStatusBar();

        setContentView(R.layout.activity_guide);

        // The flag is cleared as soon as the guide opens, before any page is viewed, so it is
        // cleared whichever way the user later leaves.
        DeviceInfo.setFirstLaunch(false);
        initViews();
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_guide_page);
        skipView = findViewById(R.id.tv_skip);
        skipView.setOnClickListener(this);
        dotsLayout = findViewById(R.id.ll_dots);

        // Keeps two pages on each side of the current one alive, so neighbouring pages and their
        // loaded images are not torn down during quick swipes.
        viewPager.setOffscreenPageLimit(2);

        imagePage1 = findViewById(R.id.image_page_1);
        imagePage2 = findViewById(R.id.image_page_2);
        imagePage3 = findViewById(R.id.image_page_3);
        imagePage4 = findViewById(R.id.image_page_4);
        imagePage5 = findViewById(R.id.image_page_5);
        imagePage6 = findViewById(R.id.image_page_6);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        List<View> viewList = new ArrayList<>();
        View page1 = layoutInflater.inflate(R.layout.view_guide_page_1, null);
        View page2 = layoutInflater.inflate(R.layout.view_guide_page_2, null);
        View page3 = layoutInflater.inflate(R.layout.view_guide_page_3, null);
        View page4 = layoutInflater.inflate(R.layout.view_guide_page_4, null);
        View page5 = layoutInflater.inflate(R.layout.view_guide_page_5, null);
        View page6 = layoutInflater.inflate(R.layout.view_guide_page_6, null);

        // These locals reuse the names imagePage1 to imagePage6 and hide the indicator fields for
        // the rest of this method, so every imagePageN below means a page's picture, not its dot.
        // In particular, the click listener set at the end of the method is on the sixth page
        // image, whose id iv_guide_6 is handled in onClick.
        SimpleDraweeView imagePage1 = page1.findViewById(R.id.iv_guide_1);
        SimpleDraweeView imagePage2 = page2.findViewById(R.id.iv_guide_2);
        SimpleDraweeView imagePage3 = page3.findViewById(R.id.iv_guide_3);
        SimpleDraweeView imagePage4 = page4.findViewById(R.id.iv_guide_4);
        SimpleDraweeView imagePage5 = page5.findViewById(R.id.iv_guide_5);
        SimpleDraweeView imagePage6 = page6.findViewById(R.id.iv_guide_6);

        // Width divided by height in pixels. For example, 1080 by 1776 gives 0.608, which lies
        // inside the open range from 0.59 to 0.63 and takes the first image set, while 1080 by
        // 1920 gives 0.5625 and takes the second set; both bounds are exclusive.
        float ratio = getWindowManager().getDefaultDisplay().getWidth() * 1.0f / getWindowManager().getDefaultDisplay().getHeight();
        if (ratio < 0.63 && ratio > 0.59) {
            ImageLoader.loadImage(imagePage1, "res://com.caing.news/2131558449");
            ImageLoader.loadImage(imagePage2, "res://com.caing.news/2131558451");
            ImageLoader.loadImage(imagePage3, "res://com.caing.news/2131558453");
            ImageLoader.loadImage(imagePage4, "res://com.caing.news/2131558455");
            ImageLoader.loadImage(imagePage5, "res://com.caing.news/2131558457");
            ImageLoader.loadImage(imagePage6, "res://com.caing.news/2131558459");
        }else {
            ImageLoader.loadImage(imagePage1, "res://com.caing.news/2131558448");
            ImageLoader.loadImage(imagePage2, "res://com.caing.news/2131558450");
            ImageLoader.loadImage(imagePage3, "res://com.caing.news/2131558452");
            ImageLoader.loadImage(imagePage4, "res://com.caing.news/2131558454");
            ImageLoader.loadImage(imagePage5, "res://com.caing.news/2131558456");
            ImageLoader.loadImage(imagePage6, "res://com.caing.news/2131558458");
        }

        // Order in viewList is page order, so index 5 is the last page, which setDotsVisible
        // treats specially.
        viewList.add(page1);
        viewList.add(page2);
        viewList.add(page3);
        viewList.add(page4);
        viewList.add(page5);
        viewList.add(page6);

        // Must run after viewPager has been found. If the reflection fails, rightEdge stays null
        // and overscrolling never leaves the guide.
        initEdgeFields();

        viewPager.setAdapter(new GuidePagerAdapter(viewList));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        imagePage6.setOnClickListener(this);
        tracker.setScreenName("引导页");
        sendScreenView();
    }

    /**
     * The pager's own overscroll effect objects, copied by initEdgeFields; both stay null when
     * that copy fails.
     */
    private EdgeEffect leftEdge;

    private EdgeEffect rightEdge;


    /**
     * Reads the private fields mLeftEdge and mRightEdge declared on the pager's runtime class.
     * getDeclaredField looks only at that exact class, so if the layout supplies a ViewPager
     * subclass the lookup throws, the catch prints the trace, and both edges stay null.
     */
    private void initEdgeFields() {
        try {
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            // Catch everything
            e.printStackTrace();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Loaded once when the listener is built and reused for every selection, unlike the normal
         * icon, which resetIndicators loads again on each call.
         */
        Drawable selectedDrawable = getResources().getDrawable(R.mipmap.ic_guide_page_selected);

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {

            // Runs before the switch, so visibility is updated for any position; positions outside
            // 0 to 5 match no case and leave the indicators unchanged.
            setDotsVisible(position);

            switch (position) {
                case 0:
                    // Every case first sets all six indicators to the normal icon and then marks
                    // only the one for the new page, so exactly one shows as selected; position 3,
                    // for example, marks imagePage4.
                    resetIndicators();
                    imagePage1.setImageDrawable(selectedDrawable);
                    break;
                case 1:
                    resetIndicators();
                    imagePage2.setImageDrawable(selectedDrawable);
                    break;
                case 2:
                    resetIndicators();
                    imagePage3.setImageDrawable(selectedDrawable);
                    break;
                case 3:
                    resetIndicators();
                    imagePage4.setImageDrawable(selectedDrawable);
                    break;
                case 4:
                    resetIndicators();
                    imagePage5.setImageDrawable(selectedDrawable);
                    break;
                case 5:
                    resetIndicators();
                    imagePage6.setImageDrawable(selectedDrawable);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging past the last page leaves the guide
            if (rightEdge != null && !rightEdge.isFinished()) {
                // Runs on any scroll state change, such as the finger lifting, while the right
                // edge effect has not yet finished its animation.
                goToMain();
            }
        }
    }

    /**
     * Position 5 is the last of the six pages. There the dots and the skip label are hidden, which
     * leaves the page image as the way forward, and every other position shows them again. Each
     * change is also passed to VdsAgent with the same visibility value.
     */
    private void setDotsVisible(int position) {
        if (position == 5) {
            dotsLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dotsLayout, View.GONE);
            skipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(skipView, View.GONE);
        } else {
            dotsLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(dotsLayout, View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(skipView, View.VISIBLE);
        }
    }

    /**
     * Finishing after the start removes the guide from the back stack, so Back from the main
     * screen does not return to it.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Must follow startActivity so the custom animations replace the default transition for
        // this switch.
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit_left);
        this.finish();
    }

    /**
     * Loads the normal icon fresh on each call and applies the same Drawable to all six
     * indicators.
     */
    private void resetIndicators() {
        Drawable unselectedDrawable = getResources().getDrawable(R.mipmap.ic_guide_page_normal);

        imagePage1.setImageDrawable(unselectedDrawable);
        imagePage2.setImageDrawable(unselectedDrawable);
        imagePage3.setImageDrawable(unselectedDrawable);
        imagePage4.setImageDrawable(unselectedDrawable);
        imagePage5.setImageDrawable(unselectedDrawable);
        imagePage6.setImageDrawable(unselectedDrawable);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // When ClickUtils.isFastDoubleClick() reports a rapid repeat, the click is dropped before
        // any navigation.
        if(ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The sixth page image and the skip label both end the guide; any other id falls through
        // the switch with no effect.
        switch (v.getId()){
            case R.id.iv_guide_6:
            case R.id.tv_skip:
                goToMain();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the guide cannot be dismissed that way; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
