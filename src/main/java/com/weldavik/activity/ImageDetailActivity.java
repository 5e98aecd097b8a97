/*
 * Displays a full-screen pager of images, one PhotoDetailFragment per URL taken from the
 * "imageUrls" string-list extra, with a position counter shown when there is more than one image.
 * onCreate sets up the window and reads the extra into imageUrls and imageCount. It then builds
 * the pager, whose adapter keeps its own copy of the list and rebuilds its pages whenever that
 * list is replaced.
 */
package com.weldavik.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldavik.R;
import com.weldavik.fragment.PhotoDetailFragment;
import com.weldavik.view.HackyViewPager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    HackyViewPager pager;
    ImagePagerAdapter pagerAdapter;
    List<String> imageUrls;
    int imageCount;
    TextView indexView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // requestWindowFeature has to come before setContentView, which is why the window setup
        // precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 定义全屏参数
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置当前窗体为全屏显示
        setContentView(R.layout.activity_image_detail);
        // Must run before initViews, which uses imageUrls and imageCount. Without the extra, these
        // stay null and 0, the adapter reports zero pages, and the counter is not made visible.
        readIntentImages();
        initViews();
    }

    private void initViews() {
        indexView = findViewById(R.id.image_index);
        pager = findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageListener);
        // Called after setAdapter, so the notifyDataSetChanged inside it makes the attached pager
        // rebuild its pages from the new list.
        pagerAdapter.setImageUrls(imageUrls);
        if (imageCount > 1) {
            indexView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(indexView, View.VISIBLE);
            // Counter for the first page; with a single image it is never made visible here.
            indexView.setText("1/" + imageCount);
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d("onPageSelected", "position = " + position);
            if (imageCount > 1) {
                // Position is zero-based, so position 2 of 5 images shows "3/5".
                indexView.setText(String.valueOf(position+1)+"/" + imageCount);
            }
        }
    };

    private void readIntentImages() {
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        if (imageUrls != null) {
            imageCount = imageUrls.size();
        }
    }


    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> imageUrls = new ArrayList<String>();

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        // Always report pages as changed so they are rebuilt
        @Override
        public int getItemPosition(Object object){
            // -2 is PagerAdapter.POSITION_NONE; returning it for every fragment makes each
            // notifyDataSetChanged drop and recreate all current pages.
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Called when the adapter holds no live fragment for that position; any saved state for
         * that position is applied to the new fragment afterwards.
         */
        @Override
        public Fragment getItem(int position) {
            String url = imageUrls.get(position);
            return PhotoDetailFragment.newInstance(imageUrls.get(position));
        }

        /**
         * Copies the given URLs into the adapter's own list after clearing the old ones, so later
         * edits to the caller's list have no effect until this is called again. A null argument is
         * ignored and keeps the current pages.
         */
        public void setImageUrls(List<String> imageUrls) {
            if (imageUrls != null) {
                if (this.imageUrls == null) {
                    this.imageUrls = new ArrayList<String>();
                } else {
                    this.imageUrls.clear();
                }
                this.imageUrls.addAll(imageUrls);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to VdsAgent; no view handling follows.
        VdsAgent.onClick(this, v);
    }
}
