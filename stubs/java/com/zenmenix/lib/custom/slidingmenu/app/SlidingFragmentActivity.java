// Stand-in for the SlidingMenu library (jfeinstein10/SlidingMenu, not served by Maven Central), copied
// into the package the code imports: an activity whose content sits above a sliding left menu.
// setContentView puts the content above, setBehindContentView the menu behind; Back closes an open menu.
package com.zenmenix.lib.custom.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmenix.lib.custom.slidingmenu.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            super.setContentView(slidingMenu);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu().getContentFrame(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        getSlidingMenu().setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu().getMenuFrame(), false));
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return;
        }
        super.onBackPressed();
    }
}
