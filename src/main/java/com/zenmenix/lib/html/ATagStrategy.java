/*
 * Turns anchor tags into clickable, underlined, colored spans during Html conversion. replaceTags
 * renames a tags to custom_a so they reach the tag handler. onOpenTag records the output offset,
 * the href and any non-white style color on stacks. onCloseTag pops them and spans the text
 * written since the tag opened. Link clicks go to the listener given to the constructor.
 */
package com.zenmenix.lib.html;

import android.graphics.Color;
import android.os.Parcel;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class ATagStrategy extends BaseTagStrategy {
    private static final String CUSTOM_TAG = "custom_a";
    /**
     * Output offsets where still-open links began, newest on top.
     */
    private Stack<Integer> startStack = new Stack<>();
    private Stack<String> hrefStack = new Stack<>();
    private Stack<Integer> colorStack= new Stack<>();
    private OnLinkClickListener listener;

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }
    public ATagStrategy(OnLinkClickListener listener) {
        tag = "custom_a";
        this.listener = listener;
    }
    /**
     * Hands this span's URL to the listener instead of using URLSpan's default click handling;
     * with a null listener the click goes no further.
     */
    public class CustomClickUrlSpan extends URLSpan {
        public CustomClickUrlSpan(Parcel p) {
            super(p);
        }
        public CustomClickUrlSpan(String url) {
            super(url);
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            if (listener != null)
                listener.onLinkClick(getURL());
        }
    }

    private Pattern colorPattern() {
        // Requires color to start the part or follow whitespace, so "color: #ff0000" gives
        // "#ff0000" but "background-color: red" is not matched.
        return Pattern.compile("(?:\\s+|\\A)color\\s*:\\s*(\\S*)\\b");
    }

    @Override
    public void onCloseTag(final Editable output) {
        // A close with no recorded open is ignored.
        if (startStack.isEmpty())
            return;
        int start = startStack.pop();
        // Both spans cover from the recorded start to the current output end, which is the text
        // written inside the tag.
        if (!hrefStack.isEmpty())
            output.setSpan(new CustomClickUrlSpan(hrefStack.pop()), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // With no pending style color the underline is drawn blue.
        if (!colorStack.isEmpty()) {
            final int color = colorStack.pop();
            output.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }
            }, start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            output.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                }
            }, start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    @Override
    public void onOpenTag(Editable output, XMLReader xmlReader) {
        startStack.push(output.length());
        String style = getAttribute(xmlReader, "style");
        if (style != null) {
            for (String part : style.split(";")) {
                Matcher m = colorPattern().matcher(part);
                if (m.find()) {
                    try {
                        // Color.parseColor throws on unknown names or bad hex, and the catch below
                        // absorbs it; pure white is never pushed.
                        int color = Color.parseColor(m.group(1));
                        if (color != Color.WHITE) {
                            colorStack.push(color);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String url = getAttribute(xmlReader, "href");
        if (url != null)
            hrefStack.push(url);
    }
    @Override
    public String replaceTags(String source) {
        // The lookahead renames only a followed by whitespace, a slash or '>', so <a
        // href="x">hi</a> becomes <custom_a href="x">hi</custom_a> while <abbr> is untouched.
        return source.replaceAll("<a(?=[\\s/>])", "<" + tag).replaceAll("</a>", "</" + tag + ">").replaceAll("<A(?=[\\s/>])", "<" + tag).replaceAll("</A>", "</" + tag + ">");
    }
}
