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
import androidx.fragment.app.t;
import androidx.viewpager.widget.ViewPager;

import com.weldavik.R;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.fragment.ArticleFragment;
import com.weldavik.util.StatusBarHelper;

import java.util.List;

/**
 * Swipes between the articles passed in "article_list", opening at the index in "position" (0 if
 * absent).
 */
public class SlideContentActivity extends BaseActivity {


    ViewPager viewPager;
    ArticlePagerAdapter pagerAdapter;

    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            // Only the translucent-status bit changes; other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    private void showGuide() {
        f.c.a.a.b.b(SlideContentActivity.this)
                .f("slide")
                .a(f.c.a.a.e.a.D().E(Color.parseColor("#b3000000")).G(true).I(R.layout.activity_slide_content_guide_layout))
                .j();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the fragment last recorded by the adapter, not to every page.
        if (viewPager != null && pagerAdapter != null) {
            pagerAdapter.currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            setStatusBarTranslucent(true);
            StatusBarHelper statusBar = new StatusBarHelper(this);
            statusBar.setStatusBarTintEnabled(true);
            statusBar.setStatusBarTintResource(R.color.top_bg_color);
        }

        // The list must be non-empty and must contain the "position" index, since both are read
        // directly below.
        final List<ArticleEntity> articles = getIntent().getParcelableArrayListExtra("article_list");
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), articles);
        setContentView(R.layout.activity_slide_content);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        showGuide();

        viewPager.c(new ViewPager.OnPageChangeListener() {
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
                f.d.b.c.b.a ids = null;
                ids.c = url.substring(url.lastIndexOf("-") + 1, url.length() - 5);
            }
        });
        int lastIndex = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(lastIndex);
        String url = articles.get(lastIndex).url;
        f.d.b.c.b.a ids = null;
        // Same extraction as in onPageSelected: a url ending "...-12345.html" gives "12345". A url
        // without "-" starts at index 0, and a "-" inside the last five characters makes substring
        // throw.
        ids.c = url.substring(url.lastIndexOf("-") + 1, url.length() - 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (viewPager != null && pagerAdapter != null) {
            // The key goes to the current article first, and the default handling still runs after
            // it.
            pagerAdapter.currentFragment.handleKeyBack(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * currentFragment is whatever object was last passed to q.
     */
    public static class ArticlePagerAdapter extends t {

        List<ArticleEntity> articles;
        ArticleFragment currentFragment;

        public ArticlePagerAdapter(FragmentManager fm, List<ArticleEntity> articles) {
            super(fm);
            this.articles = articles;
        }

        @Override
        public int e() {
            return articles.size();
        }

        @Override
        public ArticleFragment v(int position) {
            return ArticleFragment.newInstance(articles.get(position).url, articles.get(position).canRead);
        }

        @Override
        public void q(ViewGroup container, int position, Object object) {
            currentFragment = (ArticleFragment) object;
            super.q(container, position, object);
        }
    }
}
