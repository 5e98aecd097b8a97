/*
 * Turns an HTML string into styled text by building a span strategy and a link strategy, whose
 * link clicks go to CommonUtils.openUrl with the caller's context. The markup is rewritten through
 * both strategies and then parsed by Html.fromHtml, with a tag dispatcher keyed by each strategy's
 * tag. getInstance hands out one shared instance.
 */
package com.weldavik.util.html;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;

import com.weldavik.util.CommonUtils;
import com.zenmenix.lib.html.ATagStrategy;
import com.zenmenix.lib.html.HtmlTagDispatcher;
import com.zenmenix.lib.html.SpanTagStrategy;
import com.zenmenix.lib.html.TagStrategy;

import java.util.HashMap;

/**
 * Renders product texts (HTML) to text: span styles (SpanTagStrategy) and links (ATagStrategy),
 * whose clicks open the link.
 */
public class HtmlRenderer {
    private static final HtmlRenderer INSTANCE = new HtmlRenderer();

    public static HtmlRenderer getInstance() {
        return INSTANCE;
    }

    public Spanned toSpanned(final Context context, String html) {
        // Null input returns empty text and never reaches the parser.
        if (html == null) {
            return new SpannableString("");
        }
        SpanTagStrategy span = new SpanTagStrategy();
        ATagStrategy link = new ATagStrategy(new ATagStrategy.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                CommonUtils.openUrl(context, url);
            }
        });
        HashMap<String, TagStrategy> strategies = new HashMap<>();
        strategies.put(span.getTag(), span);
        strategies.put(link.getTag(), link);
        // The source goes through the span strategy's replaceTags first and the link strategy's
        // second, and that result is the markup Html.fromHtml parses.
        String source = link.replaceTags(span.replaceTags(html));
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagDispatcher(strategies));
    }
}
