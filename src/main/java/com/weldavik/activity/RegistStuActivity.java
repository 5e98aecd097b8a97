/*
 * Runs a student sign-up screen where the user enters first and last name, email, an emailed
 * verification code and a password twice. Both the code button and the submit button start
 * EmailCheckTask, which asks the server whether the email is known. The pendingRegister flag, set
 * by the control that was used, then decides whether a new email gets a code sent (followed by
 * startCountdown) or is registered with all fields. The isSending flag is set in the onPreExecute
 * of both inner tasks and cleared when a result arrives, so a second check or activation request
 * cannot start meanwhile. The activity closes after a successful registration or on a matching
 * account event received through EventBus.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.utils.ToastUtils;
import com.weldavik.R;
import com.weldavik.api.DetailFetcher;
import com.weldavik.api.InfoFetcher;
import com.weldavik.api2.AccountManager;
import com.weldavik.config.ApiUrls;
import com.weldavik.events.AccountEvent;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.CountInfo;
import com.weldavik.task.DetailLoadTask;
import com.weldavik.task.DialogTask;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.task.ResultCallback;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NetworkUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegistStuActivity extends SlidingActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	/**
	 * verifyView both requests a code and shows the countdown; it is disabled while a request or
	 * countdown runs, and re-enabled on failure or when the countdown ends.
	 */
	private TextView verifyView, //verification code
			submitView;
	private EditText firstNameInput,
			lastNameInput,
			emailInput,
			codeInput,
			passwordInput,
			rePasswordInput;

	private TextView emailErrorView,
			passwordErrorView,
			repeatErrorView,
			firstNameErrorView,
			lastNameErrorView,
			verifyErrorView,
			termsView,
			policyView;
	/**
	 * Drives the resend countdown; it is replaced on each startCountdown and cancelled in
	 * onDestroy so its task stops posting to a finished activity.
	 */
	Timer timer;
	private View backButton;

	private TextView titleView;

	/**
	 * Set before EmailCheckTask starts: true from submit or the keyboard's Done action, false from
	 * the code button. EmailCheckTask reads it to choose between registering and sending a code
	 * for a new email.
	 */
	boolean pendingRegister = false;

	/**
	 * Seconds left before a code can be requested again; it is only changed on the UI thread,
	 * inside the runnable posted by startCountdown.
	 */
	int countdownSeconds = 0;

	/**
	 * Trimmed input snapshots written on the UI thread and read by the background tasks and the
	 * register call, so they hold whatever validateAndRegister or the code button last captured.
	 */
	String firstName = "", lastName = "", email = "", password = "", verifyCode = "";

	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_regist);
		initStatusBar2();
		initViews();

		// Paired with the unregister call in onDestroy so that onEventMainThread can close the
		// screen while it exists.
		EventBus.getDefault().register(this);
		tracker.setScreenName("学生用户注册页");
		sendScreenView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		EventBus.getDefault().unregister(this);
	}

	private void initViews() {
		backButton = findViewById(R.id.iv_back);

		titleView = findViewById(R.id.tv_top_title);
		titleView.setText("Create An Account");
		backButton.setOnClickListener(this);

		firstNameInput = findViewById(R.id.et_firstname);
		lastNameInput = findViewById(R.id.et_lastname);
		emailInput = findViewById(R.id.et_email);
		codeInput = findViewById(R.id.et_code);
		passwordInput = findViewById(R.id.et_password);
		rePasswordInput = findViewById(R.id.et_re_password);

		emailErrorView = findViewById(R.id.tv_email_error);
		passwordErrorView = findViewById(R.id.tv_password_error);
		repeatErrorView = findViewById(R.id.tv_repeat_error);
		firstNameErrorView = findViewById(R.id.tv_firstname_error);
		lastNameErrorView = findViewById(R.id.tv_lastname_error);
		verifyErrorView = findViewById(R.id.tv_verify_error);
		termsView = findViewById(R.id.tv_terms);
		policyView = findViewById(R.id.tv_policy);

		termsView.setOnClickListener(this);
		policyView.setOnClickListener(this);

		verifyView = findViewById(R.id.tv_verify);
		submitView = (TextView) findViewById(R.id.tv_submit);

		verifyView.setOnClickListener(this);
		submitView.setOnClickListener(this);

		rePasswordInput.setOnEditorActionListener(this);
	}

	/**
	 * Builds the text as allText, then linkText wrapped in a LinkSpan, then endText; the
	 * LinkMovementMethod is what routes taps to the span. With an empty linkText the span covers
	 * zero characters, so only allText is shown and nothing can be tapped.
	 */
	private void setLinkText(TextView textView, String allText, String linkText, String endText, Runnable action) {
		SpannableString spannableString = new SpannableString(linkText);
		LinkSpan spanMsg = new LinkSpan(linkText, this, action);
		spannableString.setSpan(spanMsg, 0, linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(allText);
		textView.append(spannableString);
		textView.append(endText);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void validateAndRegister() {

		boolean valid = true;

		// Every field is trimmed, so spaces around a password are dropped before both validation
		// and registration.
		firstName = firstNameInput.getText().toString().trim();
		lastName = lastNameInput.getText().toString().trim();
		email = emailInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		verifyCode = codeInput.getText().toString().trim();
		String rePassword = rePasswordInput.getText().toString().trim();

		// The two name checks move focus whenever they fail, so a bad last name takes focus from a
		// bad first name. The later checks still call their validator first but only move focus if
		// nothing earlier failed: with valid names, a bad email and a bad password focus the email
		// field.
		if (!CommonUtils.validateFirstName(firstName, firstNameErrorView)) {
			valid = false;
			CommonUtils.focusInput(context, firstNameInput, true);
		}

		if (!CommonUtils.validateLastName(lastName, lastNameErrorView)) {
			valid = false;
			CommonUtils.focusInput(context, lastNameInput, true);
		}

		if (!CommonUtils.validateEmail(email, emailErrorView) && valid) {
			valid = false;
			CommonUtils.focusInput(context, emailInput, true);
		}
		if (!CommonUtils.validateCode(verifyCode, verifyErrorView) && valid) {
			valid = false;
			CommonUtils.focusInput(context, codeInput, true);
		}
		if (!CommonUtils.validatePassword(password, passwordErrorView) && valid) {
			valid = false;
			CommonUtils.focusInput(context, passwordInput, true);
		}

		if (!CommonUtils.validatePasswordConfirm(password, rePassword, repeatErrorView) && valid) {
			valid = false;
			CommonUtils.focusInput(context, rePasswordInput, true);
		}

		// The network check comes before the valid test, so with no connection nothing is sent
		// even when every field passes; the isSending guard below stops a second check while one
		// is running.
		if (!NetworkUtils.isNetworkAvailable(context, true))
			return;

		if (valid) {
			if (!isSending) {
				EmailCheckTask checkTask = new EmailCheckTask(this);
				checkTask.execute();
			}
		}
	}

	boolean isSending = false;

	/**
	 * Background email lookup shared by both flows; its result chooses among an activation link,
	 * already-registered text, registration, or sending a code.
	 */
	class EmailCheckTask extends DialogTask<Void, Void, CountInfo> {

		public EmailCheckTask(Activity activity) {
			super(activity, cancelListener, false, false, true, "Loading...");
		}

		@Override
		protected CountInfo doInBackground(Void... params) {
			return InfoFetcher.checkEmailExists(email);
		}

		@Override
		protected void onPostExecute(CountInfo result) {
			super.onPostExecute(result);
			// Code 0 means the lookup itself succeeded; any other code re-enables the code button
			// and shows the server message if there is one.
			if (result.code == 0) {
				// 0: new email, 1: registered but not activated, 2: already registered

				if (result.count == 1) {
					verifyView.setEnabled(true);

					// For an inactivated email the error line gets a tappable link that starts
					// ActivateEmailTask, unless a request is already in flight.
					setLinkText(emailErrorView, getResources().getString(R.string.subtext_email_inactivated),
							getResources().getString(R.string.subtext_click_to_activate), "",
							new Runnable() {
								@Override
								public void run() {
									if (!isSending) {
										new ActivateEmailTask(RegistStuActivity.this).execute();
									}
								}
							});
					isSending = false;

				} else if (result.count == 2) {
					verifyView.setEnabled(true);
					setLinkText(emailErrorView, getResources().getString(R.string.subtext_email_already_registed),
							"", "",
							new Runnable() {
								@Override
								public void run() {
								}
							});
					isSending = false;

				}
				else {

					// Register path: the subscription shows a loading view. On success it posts
					// the login event, starts PermissionSyncTask and closes the screen; on failure
					// it toasts the server message, or a generic error if the message is empty.
					if (pendingRegister) {
						AccountManager.getInstance()
								.registerWithValiCode(firstName, lastName, email, verifyCode, password)
								.subscribe(new Observer<ApiResult<UserInfo>>() {
									@Override
									public void onSubscribe(@NonNull Disposable disposable) {
										RegistStuActivity.this.addDisposable(disposable);
										RegistStuActivity.this.showLoading();
									}

									@Override
									public void onNext(@NonNull ApiResult<UserInfo> apiResult) {
										isSending = false;
										RegistStuActivity.this.dismissLoading();
										if (apiResult.isSuccess() && apiResult.isNonNullByData()) {
											ToastUtils.show(getResources().getString(
													R.string.toast_msg_login_success));
											AccountManager.getInstance().postLoginSuccessEvent();
											PermissionSyncTask syncTask = new PermissionSyncTask(RegistStuActivity.this);
											syncTask.execute();
											finish();
										} else {
											if (TextUtils.isEmpty(apiResult.msg)) {
												ToastUtils.show(getResources().getString(R.string.msg_error));
											} else {
												ToastUtils.show(apiResult.msg);
											}
										}
									}

									@Override
									public void onError(@NonNull Throwable e) {
										isSending = false;
										RegistStuActivity.this.dismissLoading();
										e.printStackTrace();
										ToastUtils.show(getResources().getString(R.string.msg_error));
									}

									@Override
									public void onComplete() {

									}
								});

					} else {
						// Code path: DetailLoadTask sends the verification code to the email.
						// Success starts the 60 second countdown; failure re-enables the button so
						// the user can retry.
						DetailLoadTask detailLoadTask = new DetailLoadTask(RegistStuActivity.this, email, new ResultCallback() {
							@Override
							public void onResult(ApiResult2 result) {
								isSending = false;

								if (result.code == 0) {
									//send correct
									startCountdown();
									com.weldavik.util.ToastUtils.show(RegistStuActivity.this, "Verification code has been sent to your email.");
								} else {
									verifyView.setEnabled(true);
									com.weldavik.util.ToastUtils.show(RegistStuActivity.this, result.msg);
								}
							}
						});
						detailLoadTask.execute();
					}

				}
			} else {
				isSending = false;
				verifyView.setEnabled(true);
				if (!TextUtils.isEmpty(result.msg)) {
					com.weldavik.util.ToastUtils.show(RegistStuActivity.this, result.msg);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isSending = true;
		}
	}

	/**
	 * Cancels any running timer first so an earlier countdown stops scheduling ticks. Ticks begin
	 * one second after scheduling and repeat every second on a background thread, each posting its
	 * work to the UI thread. At the first tick 60 becomes 59 and the button shows "59s"; the 60th
	 * tick reaches 0, stops the timer and shows "Resend".
	 */
	private void startCountdown() {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		countdownSeconds = 60;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						countdownSeconds--;
						if (countdownSeconds <= 0) {
							timer.cancel();
							verifyView.setEnabled(true);
							verifyView.setText("Resend");
						} else {
							verifyView.setEnabled(false);
							verifyView.setText(countdownSeconds + "s");
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Ignores any tap that ClickUtils reports as too close to the previous one, for every
		// control.
		if (ClickUtils.isFastDoubleClick())
			return;
		Intent intent = null;
		String url = "";
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// Only the email is validated here. pendingRegister is cleared so that a new email
			// leads to a code being sent, and the button stays disabled until the task reports
			// back.
			case R.id.tv_verify:
				email = emailInput.getText().toString().trim();
				if (CommonUtils.validateEmail(email, emailErrorView)) {
					if (!isSending) {
						pendingRegister = false;
						verifyView.setEnabled(false);
						EmailCheckTask checkTask = new EmailCheckTask(this);
						checkTask.execute();
					}
				} else {
					verifyView.setEnabled(true);
					CommonUtils.focusInput(context, emailInput, true);
				}
				break;
			case R.id.tv_submit:
				pendingRegister = true;
				validateAndRegister();
				break;
			case R.id.tv_terms:
				intent = new Intent(RegistStuActivity.this, WebViewActivity.class);
				intent.putExtra("title", "Terms And Conditions");
				url = ApiUrls.TERMS_PAGE_URL;
				intent.putExtra("url", url);
				startActivity(intent);
				break;
			case R.id.tv_policy:
				intent = new Intent(RegistStuActivity.this, WebViewActivity.class);
				intent.putExtra("title", "Privacy Policy");
				url = ApiUrls.PRIVACY_PAGE_URL;
				intent.putExtra("url", url);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Span used by setLinkText; it colours the link blue without an underline and runs the given
	 * action when tapped.
	 */
	class LinkSpan extends ClickableSpan {
		Context context;
		String text;
		Runnable onClickAction;

		public LinkSpan(String text, Context context, final Runnable action) {
			this.text = text;
			this.context = context;
			this.onClickAction=action;
		}

		/**
		 * Sets the TextView's tap highlight to transparent so tapping the link leaves no coloured
		 * background.
		 */
		private void clearHighlight(View view) {
			if (view instanceof TextView)
				((TextView) view).setHighlightColor(
						getResources().getColor(android.R.color.transparent));
		}

		@Override
		@Instrumented
		public void onClick(View widget) {
			VdsAgent.onClick(this, widget);
			clearHighlight(widget);
			if(this.onClickAction!=null){
				this.onClickAction.run();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.common_blue));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Done on the repeat-password field acts like the submit button and also hides the keyboard.
	 * Returning true consumes the action; any other action falls through to default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			pendingRegister = true;
			validateAndRegister();
			CommonUtils.hideKeyboard(RegistStuActivity.this);
			return true;
		}
		return false;
	}


	/**
	 * Closes the screen when a posted AccountEvent carries an action equal to the literal compared
	 * below.
	 */
	@Subscribe
	public void onEventMainThread(AccountEvent event) {
		String action = event.action;
		if ("CBI登录成功".equals(action)) {
			finish();
		}
	}

	/**
	 * Asks the server to resend the activation mail for the current email value; it is started
	 * only from the activation link built in EmailCheckTask.
	 */
	class ActivateEmailTask extends DialogTask<Void, Void, ApiResult2> {

		public ActivateEmailTask(Activity activity) {
			super(activity, cancelListener, true, true, true, "Loading...");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the work starts and cleared in onPostExecute. The
			// activation link checks it before starting another task.
			isSending = true;
		}

		@Override
		protected ApiResult2 doInBackground(Void... params) {
			return DetailFetcher.resendActivation(email);
		}

		@Override
		protected void onPostExecute(ApiResult2 result) {
			super.onPostExecute(result);
			isSending = false;
			// Code 0 toasts a success notice; otherwise the server message is shown only if it is
			// non-empty.
			if (result.code == 0) {
				com.weldavik.util.ToastUtils.show(RegistStuActivity.this.context, getResources().getString(R.string.notice_activate_email_send_success));
			} else {
				if (!TextUtils.isEmpty(result.msg)) {
					com.weldavik.util.ToastUtils.show(RegistStuActivity.this, result.msg);
				}
			}
		}
	}
}
