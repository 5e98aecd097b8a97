// Stand-in for the NewbieGuide library (com.app.hubert.guide, JitPack only, not served by Maven
// Central), renamed into the package the code imports. A guide shows once per label: its pages are
// laid over the activity's content one after another (a tap removes a cancelable page), and the label
// is then remembered in SharedPreferences "NewbieGuide".
package guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import guide.model.GuideOptions;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    private static final String PREFS = "NewbieGuide";
    private final Activity activity;
    private final List<GuideOptions> pages = new ArrayList<>();
    private String label;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder addPage(GuideOptions page) {
        pages.add(page);
        return this;
    }

    public void show() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (label == null || prefs.getBoolean(label, false) || pages.isEmpty()) {
            return;
        }
        prefs.edit().putBoolean(label, true).apply();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        showPage(content, 0);
    }

    private void showPage(final ViewGroup content, final int index) {
        if (index >= pages.size()) {
            return;
        }
        GuideOptions page = pages.get(index);
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(page.backgroundColor);
        layer.setClickable(true);
        if (page.layoutRes != 0) {
            LayoutInflater.from(activity).inflate(page.layoutRes, layer, true);
        }
        if (page.everywhereCancelable) {
            layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(layer);
                    showPage(content, index + 1);
                }
            });
        }
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
