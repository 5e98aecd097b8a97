/*
 * An edit text that takes only numeric input and at most six characters, enforced by a
 * LengthFilter. A text watcher calls the completion listener after any change that leaves exactly
 * six characters, so deleting a digit and typing it again reports the code again.
 */
package com.weldavik.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input for a six-digit verification code. The listener is told each time the sixth digit is
 * entered.
 */
public class VerifyEditText extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;

    public interface InputCompleteListener {
        void onInputComplete(VerifyEditText view, String code);
    }

    private InputCompleteListener inputCompleteListener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set from XML, so this length filter is the only one.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and is skipped while no listener is set. A paste of more
                // than six digits is first cut to six by the filter and then reported.
                if (s.length() == CODE_LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete(VerifyEditText.this, s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }
}
