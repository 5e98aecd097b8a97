/*
 * Shows a full-width dialog anchored to the bottom, where the user types an order note and submits
 * it. onCreateView sets up the window, inflates or reuses rootView, and calls bindViews, which
 * wires close and submit and puts the static lastNote back into the field. Blank text shows a
 * toast and keeps the dialog open; otherwise the dialog closes, the keyboard is hidden, and the
 * text goes to OnNoteSubmitListener.
 */
package com.weldavik.pay.protogenes;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.ToastUtils;
import com.weldavik.R;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NameInputFilter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import ui.base.BaseDialogFragment;

/**
 * 备注弹窗
 */
public class NoteDialog extends BaseDialogFragment {

    private OnNoteSubmitListener listener;
    /**
     * Static, so one value is shared by every instance and kept between openings; it is written
     * only on a submit that has a listener set.
     */
    public static String lastNote = ""; //输入备注信息

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog closes and hides the soft keyboard that the note field may have
        // left up.
        CommonUtils.hideKeyboard(getActivity());
    }

    private void bindViews(View view) {

        ImageView closeImageView = view.findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
        TextView submitView = view.findViewById(R.id.tv_submit);
        EditText et_note = view.findViewById(R.id.et_note); //备注
        if (!TextUtils.isEmpty(lastNote)) {
            et_note.setText(lastNote);
        }
        et_note.setFilters(new InputFilter[]{new NameInputFilter()});
        submitView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Only plain spaces are stripped for the emptiness test, so "   " is rejected, while
            // the note passed on keeps its spaces, e.g. " a b " is sent as typed.
            String noteText = et_note.getText().toString().replace(" ", "");
            if (StringUtils.isEmpty(noteText)) {
                ToastUtils.show("Please enter your order notes.");
                return;
            }
            dismiss();
            if (listener != null) {
                lastNote = et_note.getText().toString();
                listener.onNoteSubmit(et_note.getText().toString());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (StringUtils.isNotNull(window)) {
            window.getAttributes().windowAnimations = R.style.common_dialog_anim_01;
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            // A ColorDrawable with no color is transparent, so no default window frame shows
            // around the layout.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        if (StringUtils.isNull(rootView)) {
            rootView = inflater.inflate(R.layout.note_dialog_layout, container, false);
        } else {
            // A reused rootView may still be attached to the previous container, and a view with a
            // parent can't be added again, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (StringUtils.isNotNull(parent)) {
                parent.removeView(rootView);
            }
        }
        rootView.setClickable(true);
        // Runs on every create, so the listeners and the restored note are bound again to the
        // reused views.
        bindViews(rootView);
        return rootView;
    }

    public void setOnNoteSubmitListener(OnNoteSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnNoteSubmitListener {
        void onNoteSubmit(String note);
    }
}
