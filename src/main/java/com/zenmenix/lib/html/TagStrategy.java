/*
 * Contract for renaming a custom tag in source and handling its open and close events.
 */
package com.zenmenix.lib.html;

import android.text.Editable;

import org.xml.sax.XMLReader;

public interface TagStrategy {
    String getTag();
    String replaceTags(String source);
    void onOpenTag(Editable output, XMLReader xmlReader);
    void onCloseTag(Editable output);
}
