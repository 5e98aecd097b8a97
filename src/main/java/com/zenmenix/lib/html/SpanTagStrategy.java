/*
 * Applies inline CSS from span tags as text styles during Html conversion. replaceTags renames
 * span tags to custom_span so they reach the tag handler. onOpenTag parses the style attribute
 * into foreground color, background color, text-decoration and font-weight, and pushes one entry,
 * possibly null, onto each stack. onCloseTag pops them together and spans the text written since
 * the open tag. Every open pushes to all five stacks, so a close always pops the values of its own
 * matching tag.
 */
package com.zenmenix.lib.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class SpanTagStrategy extends BaseTagStrategy {
    private static final String CUSTOM_TAG = "custom_span";
    private Stack<Integer> startStack = new Stack<>();
    private Stack<Integer> foregroundStack = new Stack<>();
    private Stack<Integer> backgroundStack = new Stack<>();
    private Stack<String> decorationStack = new Stack<>();
    private Stack<String> boldStack = new Stack<>();

    public SpanTagStrategy() {
        tag = "custom_span";
    }

    private Pattern backgroundPattern() {
        // Matches both background and background-color, so "background-color: #00ff00" yields
        // "#00ff00".
        return Pattern.compile("(?:\\s+|\\A)background(?:-color)?\\s*:\\s*(\\S*)\\b");
    }
    private Pattern fontWeightPattern() {
        return Pattern.compile("(?:\\s+|\\A)font-weight\\s*:\\s*(\\S*)\\b");
    }
    private Pattern colorPattern() {
        return Pattern.compile("(?:\\s+|\\A)color\\s*:\\s*(\\S*)\\b");
    }
    private Pattern decorationPattern() {
        return Pattern.compile("(?:\\s+|\\A)text-decoration\\s*:\\s*(\\S*)\\b");
    }
    @Override
    public void onCloseTag(Editable output) {
        // A close with no recorded open is ignored.
        if (startStack.isEmpty())
            return;
        int start = startStack.pop();
        // A null entry, pushed for a tag without that style, adds no span.
        Integer foreground = foregroundStack.isEmpty() ? null : foregroundStack.pop();
        if (foreground != null)
            output.setSpan(new ForegroundColorSpan(foreground), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Integer background = backgroundStack.isEmpty() ? null : backgroundStack.pop();
        if (background != null) {
            output.setSpan(new BackgroundColorSpan(background), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!decorationStack.isEmpty()) {
            String val = decorationStack.pop();
            // Switching on a null String throws NullPointerException, so null is mapped to the
            // empty string, which matches no case.
            switch (val == null ? "" : val) {
                case "line-through":
                    // Only line-through and underline are recognized; other values such as none
                    // add nothing.
                    output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "underline":
                    output.setSpan(new UnderlineSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        if (!boldStack.isEmpty()) {
            String val = boldStack.pop();
            switch (val == null ? "" : val) {
                // Only the literal bold applies; numeric weights such as 700 are ignored.
                case "bold":
                    output.setSpan(new StyleSpan(Typeface.BOLD), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
    }

    @Override
    public void onOpenTag(Editable output, XMLReader xmlReader) {
        startStack.push(output.length());
        String style = getAttribute(xmlReader, "style");
        Integer foreground = null, background = null;
        String decoration = null, bold = null;
        if (style != null) {
            // Each declaration is tested against all four patterns, and when several parts set the
            // same property the last one wins.
            for (String part : style.split(";")) {
                Matcher m = colorPattern().matcher(part);
                if (m.find()) {
                    try {
                        int color = Color.parseColor(m.group(1));
                        // White is discarded and leaves foreground null.
                        if (color != Color.WHITE) {
                            foreground = color;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                m = backgroundPattern().matcher(part);
                if (m.find()) {
                    try {
                        int color = Color.parseColor(m.group(1));
                        if (color != Color.WHITE) {
                            background = color;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                m = decorationPattern().matcher(part);
                if (m.find()) {
                    String val = m.group(1);
                    decoration = val;
                }

                m = fontWeightPattern().matcher(part);
                if (m.find()) {
                    String val = m.group(1);
                    bold = val;
                }
            }
        }
        // Pushing even null values keeps these stacks at the same depth as startStack, which
        // onCloseTag relies on.
        foregroundStack.push(foreground);
        backgroundStack.push(background);
        decorationStack.push(decoration);
        boldStack.push(bold);
    }

    @Override
    public String replaceTags(String source) {
        // This is plain prefix replacement with no lookahead, so any tag name starting with span
        // is renamed; mixed-case forms such as Span are left alone.
        return source.replaceAll("<span", "<" + tag).replaceAll("</span>", "</" + tag + ">").replaceAll("<SPAN", "<" + tag).replaceAll("</SPAN>", "</" + tag + ">");
    }
}
