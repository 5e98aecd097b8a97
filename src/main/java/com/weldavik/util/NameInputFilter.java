package com.weldavik.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for names and notes: lets letters (any script), digits, spaces and the marks used in
 * names (. , ' -) through and drops any other character typed or pasted.
 */
public class NameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean ok = Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == ',' || c == '\'' || c == '-';
            if (!ok && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (ok && kept != null) {
                kept.append(c);
            }
        }
        return kept == null ? null : kept.toString();
    }
}
