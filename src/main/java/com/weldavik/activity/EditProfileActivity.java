/*
 * Lets the user edit six profile fields: first name, last name, company, job title, contact and
 * country. On creation it fetches the stored profile through AccountManager.getUserExtens and
 * copies each non-empty value into its field. Each field has a clear icon and a watcher that shows
 * the icon while the field has text and re-evaluates whether submit is enabled. Submitting sends
 * all six strings to AccountManager.updateUserInfo; on success the screen returns result code
 * 10008 with the first name as the fName extra and finishes, otherwise it shows the server message
 * or a generic error.
 */
package com.weldavik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.ExtensInfo;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NameInputFilter;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EditProfileActivity extends SlidingActivity implements View.OnClickListener {
    private MyEditText firstNameEdit;
    private ImageView firstNameClear;
    private MyEditText lastNameEdit;
    private ImageView lastNameClear;
    private MyEditText companyEdit;
    private ImageView companyClear;
    private MyEditText jobEdit;
    private ImageView jobClear;
    private MyEditText contactEdit;
    private ImageView contactClear;
    private MyEditText countryEdit;
    private ImageView countryClear;
    private MyFacedTextView submitButton;
    private MyFacedTextView titleView;
    private ImageView backButton;
    private ImageView spareImage;
    private ImageView spareClear;


    /**
     * Submit is enabled when at least one of the six fields has text; for example, with only
     * country holding a single character it is enabled, and with all six empty it is disabled.
     * onClick repeats the same test when submit is tapped.
     */
    private void updateSubmitState() {
        if (firstNameEdit.getText().toString().length() > 0 ||
                lastNameEdit.getText().toString().length() > 0 ||
                companyEdit.getText().toString().length() > 0 ||
                jobEdit.getText().toString().length() > 0 ||
                contactEdit.getText().toString().length() > 0 ||
                countryEdit.getText().toString().length() > 0) {
            submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
            submitButton.setEnabled(false);
        }
    }

    /**
     * Looks up views, wires clicks to onClick, attaches one watcher per field, starts the profile
     * fetch and finally installs a NameInputFilter on each field. findViewById works here only
     * because onCreate calls this after setContentView.
     */
    private void initViews() {


        /*返回*/
        backButton = this.findViewById(R.id.iv_back);
        /*标题*/
        titleView = this.findViewById(R.id.tv_top_title);
        titleView.setText("Edit Profile");

        firstNameEdit = this.findViewById(R.id.et_firstname);
        firstNameClear = this.findViewById(R.id.first_number_clear);

        lastNameEdit = this.findViewById(R.id.et_lastname);
        lastNameClear = this.findViewById(R.id.last_number_clear);
        companyEdit = this.findViewById(R.id.et_Company);
        companyClear = this.findViewById(R.id.company_clear);
        jobEdit = this.findViewById(R.id.et_job);
        jobClear = this.findViewById(R.id.job_clear);

        contactEdit = this.findViewById(R.id.et_contact);
        contactClear = this.findViewById(R.id.contact_clear);

        countryEdit = this.findViewById(R.id.et_Country);
        countryClear = this.findViewById(R.id.country_clear);

        submitButton = this.findViewById(R.id.tv_submit);

        final ScrollView scrollView = this.findViewById(R.id.scrollView);


        backButton.setOnClickListener(this);
        firstNameClear.setOnClickListener(this);
        lastNameClear.setOnClickListener(this);
        companyClear.setOnClickListener(this);
        jobClear.setOnClickListener(this);
        contactClear.setOnClickListener(this);
        countryClear.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The six watchers differ only in which clear icon they toggle. Because setText in
        // fillProfile and in the clear cases of onClick also fires afterTextChanged, loaded or
        // cleared values update the icons and the submit state without extra calls.
        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
                if (editable.length() > 0) {
                    firstNameClear.setVisibility(View.VISIBLE);
                } else {
                    firstNameClear.setVisibility(View.INVISIBLE);
                }

            }
        });
        lastNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
                if (editable.length() > 0) {
                    lastNameClear.setVisibility(View.VISIBLE);
                } else {
                    lastNameClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        companyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
                if (editable.length() > 0) {
                    companyClear.setVisibility(View.VISIBLE);
                } else {
                    companyClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        jobEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
                if (editable.length() > 0) {
                    jobClear.setVisibility(View.VISIBLE);
                } else {
                    jobClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
                if (editable.length() > 0) {
                    contactClear.setVisibility(View.VISIBLE);
                } else {
                    contactClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        countryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
                if (editable.length() > 0) {
                    countryClear.setVisibility(View.VISIBLE);
                } else {
                    countryClear.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Profile fetch: onSubscribe registers the subscription through addDisposable and shows
        // loading, which onComplete or onError dismisses.
        AccountManager.getInstance().getUserExtens().subscribe(new Observer<ApiResult<ExtensInfo>>() {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                addDisposable(disposable);
                showLoading();
            }

            @Override
            public void onNext(@NotNull ApiResult<ExtensInfo> apiResult) {
                // A failed result or null data leaves the fields as they are without any message;
                // onError likewise only hides loading, so the user can still type values from
                // scratch.
                if (apiResult.isSuccess()) {
                    if (apiResult.data != null) {
                        fillProfile(apiResult.data);
                    }
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }

            @Override
            public void onError(@NotNull Throwable throwable) {
                dismissLoading();
            }
        });

        // Each field gets its own NameInputFilter instance, and setFilters replaces any filters
        // the view already had.
        firstNameEdit.setFilters(new InputFilter[]{new NameInputFilter()});
        lastNameEdit.setFilters(new InputFilter[]{new NameInputFilter()});
        companyEdit.setFilters(new InputFilter[]{new NameInputFilter()});
        jobEdit.setFilters(new InputFilter[]{new NameInputFilter()});
        contactEdit.setFilters(new InputFilter[]{new NameInputFilter()});
        countryEdit.setFilters(new InputFilter[]{new NameInputFilter()});


    }

    /**
     * Copies the fetched profile into the form: both names come from the user part, the other four
     * values from uext. A null part skips its fields, and an empty value leaves its field
     * untouched, so text typed before the fetch returns survives for those fields while non-empty
     * values overwrite it.
     */
    private void fillProfile(ExtensInfo data) {
        ExtensInfo.UserBean user = data.getUser();
        ExtensInfo.UextBean uext = data.getUext();

        if (user != null) {
            if (StringUtils.isNotEmpty(user.getFname())) {
                firstNameEdit.setText(user.getFname());
            }

            if (StringUtils.isNotEmpty(user.getLname())) {
                lastNameEdit.setText(user.getLname());
            }
        }

        if (uext != null) {
            if (StringUtils.isNotEmpty(uext.getCompany())) {
                companyEdit.setText(uext.getCompany());
            }

            if (StringUtils.isNotEmpty(uext.getJobtitle())) {
                jobEdit.setText(uext.getJobtitle());
            }

            if (StringUtils.isNotEmpty(uext.getContact())) {
                contactEdit.setText(uext.getContact());
            }

            if (StringUtils.isNotEmpty(uext.getCountry())) {
                countryEdit.setText(uext.getCountry());
            }
        }
    }

    /**
     * fname is final so the anonymous observer can put it into the result intent. All six
     * arguments are sent as typed, including empty strings for fields the user left blank.
     */
    private void submitProfile(final String fname, String lname, String company, String jobtitle, String contact, String country) {
        AccountManager.getInstance().updateUserInfo(fname, lname, company, jobtitle, contact, country).subscribe(new Observer<ApiResult>() {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                addDisposable(disposable);
                showLoading();
            }

            @Override
            public void onNext(@NotNull ApiResult apiResult) {
                // On success a toast is shown and the result is set before finish, so the caller
                // receives it.
                if (apiResult.isSuccess()) {
                    ToastUtils.show(context, getString(R.string.password_success));
                    // Result code 10008 is returned with the launching intent, to which the
                    // submitted first name is added under fName; an empty first name arrives as an
                    // empty string.
                    setResult(10008, getIntent().putExtra("fName", fname));
                    finish();
                } else {
                    // TextUtils.isEmpty also treats null as empty, so a missing message falls back
                    // to msg_error.
                    if (!TextUtils.isEmpty(apiResult.msg))
                        ToastUtils.show(context, apiResult.msg);
                    else
                        ToastUtils.show(context, getResources().getString(R.string.msg_error));
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }

            @Override
            public void onError(@NotNull Throwable throwable) {
                // Loading is ended here because RxJava does not call onComplete after onError.
                dismissLoading();
                ToastUtils.show(context, getResources().getString(R.string.msg_error));
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The keyboard is hidden first, while this activity is still in front, and only
                // then is the screen closed.
                CommonUtils.hideKeyboard(this);
                this.finish();
                break;
            case R.id.first_number_clear:
                // Clearing a field fires its watcher, which hides the icon and disables submit
                // when every other field is empty as well.
                firstNameEdit.setText("");
                break;
            case R.id.last_number_clear:
                lastNameEdit.setText("");
                break;
            case R.id.company_clear:
                companyEdit.setText("");
                break;
            case R.id.job_clear:
                jobEdit.setText("");
                break;
            case R.id.contact_clear:
                contactEdit.setText("");
                break;
            case R.id.country_clear:
                countryEdit.setText("");
                break;
            case R.id.tv_submit:
                // Values are read untrimmed, so a field holding only spaces counts as filled and
                // is sent with its spaces.
                String firstName = firstNameEdit.getText().toString();
                String lastName = lastNameEdit.getText().toString();
                String company = companyEdit.getText().toString();
                String job = jobEdit.getText().toString();
                String contact = contactEdit.getText().toString();
                String country = countryEdit.getText().toString();
                // Tests the same condition as updateSubmitState, which also covers a tap before
                // any watcher has run; with all six empty nothing is sent and the first-name field
                // is passed to CommonUtils.focusInput instead.
                if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName) || !TextUtils.isEmpty(company) || !TextUtils.isEmpty(job) || !TextUtils.isEmpty(contact) || !TextUtils.isEmpty(country)) {
                    submitProfile(firstName, lastName, company, job, contact, country);
                } else {
                    CommonUtils.focusInput(context, firstNameEdit, true);
                }
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        initStatusBar2();
        // initViews needs the layout set just above, and because it starts the profile fetch,
        // loading appears as soon as the screen opens.
        initViews();
        // Sets the tracker's screen name, which sendScreenView then reports.
        tracker.setScreenName("编辑个人信息页");
        sendScreenView();
    }


}
