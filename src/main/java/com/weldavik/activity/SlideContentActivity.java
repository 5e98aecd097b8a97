/*
 * Shows a swipeable set of articles passed in the intent under "article_list", one ArticleFragment
 * per page, starting at the "position" extra. ArticlePagerAdapter keeps the fragment the pager
 * last made primary, and the activity forwards activity results and key presses to that fragment.
 * In onCreate it also tints a translucent status bar on API 19 and above and requests a one-page
 * guide overlay labelled "slide".
 */
package com.weldavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import analytics.Analytics;

import com.weldavik.R;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.fragment.ArticleFragment;
import com.weldavik.util.StatusBarHelper;

import java.util.List;

import guide.GuideBuilder;
import guide.model.GuideOptions;

public class SlideContentActivity extends BaseActivity {


    ViewPager viewPager;
    ArticlePagerAdapter pagerAdapter;

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes with bit operations;
     * setAttributes is what makes the change take effect.
     */
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    private void showGuide() {
        GuideBuilder.with(SlideContentActivity.this)
                .setLabel("slide")
                .addPage(GuideOptions.newInstance().setBackgroundColor(Color.parseColor("#b3000000")).setEverywhereCancelable(true).setLayoutRes(R.layout.activity_slide_content_guide_layout))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewPager != null && pagerAdapter != null && pagerAdapter.currentFragment != null) {
            pagerAdapter.currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 19 is the first level that has FLAG_TRANSLUCENT_STATUS, so older devices skip both
        // the flag and the tint.
        if (Build.VERSION.SDK_INT >= 19) {
            setStatusBarTranslucent(true);
            StatusBarHelper statusBar = new StatusBarHelper(this);
            statusBar.setStatusBarTintEnabled(true);
            statusBar.setStatusBarTintResource(R.color.top_bg_color);
        }

        final List<ArticleEntity> articles = getIntent().getParcelableArrayListExtra("article_list");
        // The adapter is built before setContentView; it only stores the list, and pages are
        // created once the pager is given the adapter.
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), articles);
        setContentView(R.layout.activity_slide_content);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        showGuide();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Article id is the part of the url between the last "-" and the 5-character suffix
                String url = articles.get(position).url;
                Analytics.ChannelIds ids = null;
                ids.deviceId = url.substring(url.lastIndexOf("-") + 1, url.length() - 5);
            }
        });
        // Defaults to 0, the first article. The index must lie within the list, since it also
        // indexes articles directly below.
        int lastIndex = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(lastIndex);
        String url = articles.get(lastIndex).url;
        Analytics.ChannelIds ids = null;
        ids.deviceId = url.substring(url.lastIndexOf("-") + 1, url.length() - 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (viewPager != null && pagerAdapter != null) {
            // The key goes to the current article first; Back is then consumed there, since the
            // article itself finishes the activity when it has nothing else to close.
            pagerAdapter.currentFragment.handleKeyBack(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        // Other keys, and any key before the pager and adapter are set, fall back to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * currentFragment is whatever object was last passed to setPrimaryItem.
     */
    public static class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        List<ArticleEntity> articles;
        ArticleFragment currentFragment;

        public ArticlePagerAdapter(FragmentManager fm, List<ArticleEntity> articles) {
            super(fm);
            this.articles = articles;
        }

        @Override
        public int getCount() {
            // The page count is the list size, so the pager shows exactly one page per article.
            return articles.size();
        }

        @Override
        public ArticleFragment getItem(int position) {
            // Creates a fresh fragment for each request from the article's url and canRead flag;
            // FragmentStatePagerAdapter saves and restores page state itself.
            return ArticleFragment.newInstance(articles.get(position).url, articles.get(position).canRead);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Stored before calling super, so the reference is updated on every primary change,
            // the first layout included.
            currentFragment = (ArticleFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }
}
