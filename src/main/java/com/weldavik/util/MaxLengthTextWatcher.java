package com.weldavik.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text within maxLength characters (the excess is cut off) and reports each
 * change that stays within it.
 */
public class MaxLengthTextWatcher implements TextWatcher {

    public interface OnTextChangedListener {
        void onTextChanged(Editable s);
    }

    private final EditText editText;
    private final int maxLength;
    private final OnTextChangedListener listener;

    public MaxLengthTextWatcher(EditText editText, int maxLength, OnTextChangedListener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting calls afterTextChanged again, and that call reports the cut text.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            return;
        }
        if (listener != null) {
            listener.onTextChanged(s);
        }
    }
}
