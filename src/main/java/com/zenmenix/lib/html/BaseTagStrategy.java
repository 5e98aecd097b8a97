package com.zenmenix.lib.html;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

/**
 * Holds the name a strategy is dispatched under; subclasses set it in their constructors.
 */
public abstract class BaseTagStrategy implements TagStrategy {
    protected String tag;

    @Override
    public String getTag() {
        return tag;
    }

    // Reads an attribute of the element being opened from the parser's internals via reflection;
    // the attribute data is stored in groups of five strings (name at index 1, value at index 4).
    String getAttribute(XMLReader xmlReader, String attr) {
        try {
            // These are the parser's internal field names. If any is absent, the exception is
            // caught and null is returned.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            for (int i = 0; i < len; ++i) {
                // For example, the second attribute's name is at data[6] and its value at data[9].
                if (attr.equals(data[i * 5 + 1])) {
                    return data[i * 5 + 4];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means the attribute is absent or could not be read.
        return null;
    }
}
