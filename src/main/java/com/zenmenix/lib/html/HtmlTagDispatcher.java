/*
 * Routes each opening and closing tag from Android's Html parser to the TagStrategy registered
 * under the tag's lowercased name. Tags without a strategy, and all tags when the map is null, are
 * ignored.
 */
package com.zenmenix.lib.html;

import android.text.Editable;
import android.text.Html;

import java.util.HashMap;

import org.xml.sax.XMLReader;

public class HtmlTagDispatcher implements Html.TagHandler {
    private HashMap<String, TagStrategy> strategies;

    public HtmlTagDispatcher(HashMap<String, TagStrategy> strategies) {
        this.strategies = strategies;
    }

    private void startTag(String tag, Editable output, XMLReader xmlReader) {
        // Map keys must be lowercase, since a tag such as CUSTOM_A is looked up as custom_a.
        if (strategies != null && strategies.containsKey(tag.toLowerCase())) {
            strategies.get(tag.toLowerCase()).onOpenTag(output, xmlReader);
        }
    }

    private void endTag(String tag, Editable output) {
        if (strategies != null && strategies.containsKey(tag.toLowerCase())) {
            strategies.get(tag.toLowerCase()).onCloseTag(output);
        }
    }
    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        if (opening) {
            startTag(tag, editable, xmlReader);
        } else {
            endTag(tag, editable);
        }
    }
}
