/*
 * Shows a fixed-width, centered agreement dialog whose sentence holds two tappable phrases, each
 * opening an in-app web page, plus accept and decline buttons. showDialog stores the callback and
 * shows the fragment. onCreateView styles the window, inflates or reuses the root view, and wires
 * the spans and buttons through initAgreement. Button taps go to the stored callback and do
 * nothing when none was set.
 */
package com.weldavik.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.activity.WebViewActivity;
import com.weldavik.audio.RichTextView;

import ui.base.BaseDialogFragment;

public class PrivacyDialog extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * The arguments bundle is empty; the dialog's only input is the callback given later to
	 * showDialog.
	 */
	public static PrivacyDialog newInstance() {
		Bundle args = new Bundle();

		PrivacyDialog fragment = new PrivacyDialog();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 对应回调接口内容
	 */
	public interface AgreementCallback {
		void onPositive();

		void onNegative();
	}

	/**
	 * Span offsets are computed from the same literal pieces that make up the sentence, so
	 * changing the sentence without changing these pieces would shift the links off their words.
	 */
	private void initAgreement(View root) {
		String privacy = "Privacy Policy";
		String download_content = "Terms and Conditions";
		MyFacedTextView agreement_content = root.findViewById(R.id.agreement);
		SpannableString spannableText = new SpannableString("Please read our Privacy Policy and Terms and Conditions before use our app.");
		ClickableSpan pp = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "Privacy Pollcy");
				intent.putExtra("url", "https://www.publisher.example/htmls/privacy.html");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				// The superclass applies the default link color and underline first; both are
				// overridden here.
				ds.setColor(Color.parseColor("#00b6e0"));
				ds.setUnderlineText(false);// 去除超链接底部的下划线
			}
		};
		// "Please read our " is 16 characters and "Privacy Policy" is 14, so this span covers
		// indices 16 up to 30.
		spannableText.setSpan(pp, "Please read our ".length(), ("Please read our " + privacy).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ClickableSpan tac = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "Terms and Conditions");
				intent.putExtra("url", "https://www.publisher.example/htmls/terms.html");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#00b6e0"));
				ds.setUnderlineText(false);// 去除超链接底部的下划线
			}
		};
		// Adding " and " (5 characters) puts the start at 35, and the 20-character phrase ends at
		// 55.
		spannableText.setSpan(tac, ("Please read our " + privacy + " and ").length(), ("Please read our " + privacy + " and " + download_content).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the clickable spans would be drawn but would not react to
		// taps.
		agreement_content.setMovementMethod(LinkMovementMethod.getInstance());
		agreement_content.setText(spannableText);
		RichTextView positiveBtn = root.findViewById(R.id.positive);
		RichTextView negativeBtn = root.findViewById(R.id.negative);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onPositive();
				}
			}
		});
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onNegative();
				}
			}
		});
	}
	/**
	 * Set only by showDialog and read when a button is clicked, not when the button is wired.
	 */
	private AgreementCallback callback;

	/**
	 * 显示弹框并接收自定义回调接口
	 */
	public void showDialog(FragmentManager fm, AgreementCallback listener) {
		this.callback = listener;
		show(fm, PrivacyDialog.class.getSimpleName());
	}

	@Override
	public void onClick(View v) {
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉对话框标题
		Window window = getDialog().getWindow();
		if (StringUtils.isNotEmpty(window)) {
			window.getAttributes().windowAnimations = R.style.common_dialog_anim_02;
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams wl = window.getAttributes();
			// The width is fixed at 290 dp converted to pixels, and the height follows the
			// content.
			wl.width = DeviceUtils.dp2px(290.0F);
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.CENTER;
			window.setAttributes(wl);
			// A ColorDrawable with its default color is transparent, so only the layout's own
			// background is visible.
			window.setBackgroundDrawable(new ColorDrawable());
		}
		// A reused root view may still hang on the parent from an earlier creation, and a view
		// cannot have two parents, so it is detached before being returned again.
		if (StringUtils.isEmpty(rootView)) {
			rootView = inflater.inflate(R.layout.common_dialog_layout, container, false);
		} else {
			ViewGroup rootParent = (ViewGroup) rootView.getParent();

			if (StringUtils.isNotEmpty(rootParent)) {
				rootParent.removeView(rootView);
			}
		}
		// Runs on every view creation, rebuilding the spans and click listeners even on a reused
		// view.
		initAgreement(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
