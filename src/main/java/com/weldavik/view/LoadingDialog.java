/*
 * A centered loading dialog that keeps one "current" instance in a static field. createLoading
 * builds and registers a new instance. onStart registers a started dialog only if none is
 * registered, and onStop clears the field only if it holds this dialog. setMessage and the spinner
 * animation act on the registered instance rather than on the receiver.
 */
package com.weldavik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.R;

public class LoadingDialog extends Dialog {
	/**
	 * Shared by all instances, so at most one dialog counts as current, and each createLoading
	 * call replaces the previous one.
	 */
	private static LoadingDialog currentDialog = null;
	private Context context = null;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog createLoading(Context context) {
		currentDialog = new LoadingDialog(context, R.style.dialog);
		currentDialog.setContentView(R.layout.loading_circle);
		currentDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return currentDialog;

	}

	public LoadingDialog setMessage(String message) {
		if (currentDialog != null) {
			TextView msg = currentDialog.findViewById(R.id.loading_text);
			if (msg != null) {
				msg.setText(message);
			}
		}
		return currentDialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (currentDialog == null) {
			currentDialog = this;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (currentDialog == this) {
			currentDialog = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (currentDialog == null) {
			return;
		}

		// The frame animation starts only once the window has focus, using the background drawable
		// of the spinner view.
		ImageView loading_progress = currentDialog.findViewById(R.id.loading_progress);
		AnimationDrawable loadingAdDrawable = (AnimationDrawable) loading_progress.getBackground();
		loadingAdDrawable.start();
	}
}
