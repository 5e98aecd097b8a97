/*
 * Exercises sign-up three ways, plus a password-length rule on the password screen. A user can
 * register by e-mail followed by password and name, by phone with a captcha and SMS code followed
 * by password and e-mail, or as a student with a code mailed to the address. fillStudentForm fills
 * the student form without submitting it, so two tests finish it differently: one with the submit
 * button, one with Done on the repeated password. Each flow waits for the screen that should come
 * next, then checks the session in AccountApi.
 */
package com.weldavik.account;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.weldavik.R;
import com.weldavik.activity.BindEmailActivity;
import com.weldavik.activity.CreateUserNameActivity;
import com.weldavik.activity.PasswordActivity;
import com.weldavik.activity.RegistActivity;
import com.weldavik.activity.RegistStuActivity;
import com.weldavik.activity.RegisterCodeActivity;
import com.zenmenix.lib.api.account.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.weldavik.account.AccountSteps.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** Registering by e-mail, by phone and as a student. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void registerByEmailThenPasswordThenName() throws Exception {
        String email = fresh("new%d@mail.example");
        open(new Intent(app, RegistActivity.class));
        perform("type:et_email=" + email);
        perform("tap:tv_submit");
        until(() -> top() instanceof PasswordActivity);
        perform("type:et_password=Nora#2024");
        perform("tap:tv_submit");
        until(() -> top() instanceof CreateUserNameActivity);
        // The account is already signed in with the e-mail before the name is entered.
        assertEquals(email, AccountApi.getEmail());
        perform("type:et_firstname=Nora");
        perform("type:et_lastname=Quill");
        perform("tap:tv_submit");
        until(() -> top().isFinishing());
        assertEquals("Nora", sent("/modifyUserInfo.jsp").param("firstName"));
        // register sends the password as typed, while the name goes in a later modifyUserInfo
        // request.
        assertEquals("Nora#2024", sent("/register.jsp").param("password"));
        assertTrue(AccountApi.isLoggedIn());
    }

    @Test
    public void registerByPhoneWithSmsCodeThenPasswordThenEmail() throws Exception {
        String mobile = fresh("20255%06d"), email = fresh("sms%d@mail.example");
        open(new Intent(app, RegistActivity.class));
        perform("tap:relative_login");
        perform("type:et_phone=" + mobile);
        // In phone mode the submit button is tv_submit2, and a captcha comes before the SMS.
        perform("tap:tv_submit2");
        until(() -> dialogs().size() == 1);
        answerCaptcha();
        until(() -> top() instanceof RegisterCodeActivity);
        // Typing the whole code moves on by itself; no submit tap is needed.
        perform("type:editext=" + code("+1 " + mobile));
        until(() -> top() instanceof PasswordActivity);
        // The stored phone is the area code without its plus, a space, then the number.
        assertEquals("1 " + mobile, AccountApi.getPhone());
        assertFalse(AccountApi.isPasswordSet());
        perform("type:et_password=Sms#2024x");
        perform("tap:tv_submit");
        until(() -> top() instanceof BindEmailActivity);
        assertTrue(AccountApi.isPasswordSet());
        perform("type:et_email=" + email);
        perform("tap:tv_submit");
        until(() -> top() instanceof CreateUserNameActivity);
        assertEquals(email, AccountApi.getEmail());
        // Skipping the name still completes the sign-up.
        perform("tap:tv_skip");
        until(() -> top().isFinishing());
    }

    @Test
    public void registerAsStudentWithTheEmailedCode() throws Exception {
        String email = fillStudentForm();
        perform("tap:tv_submit");
        until(() -> top().isFinishing());
        assertEquals(email, AccountApi.getEmail());
        // A student account made here has both type and kind equal to 1.
        assertEquals(1, AccountApi.getCurrentUser().type);
        assertEquals(1, AccountApi.getCurrentUser().kind);
    }

    @Test
    public void doneOnTheRepeatedPasswordRegistersTheStudentAfterTheCodeWasSent() throws Exception {
        // Done on the repeated-password field submits the filled form just as the submit button
        // does.
        String email = fillStudentForm();
        ((EditText) top().findViewById(R.id.et_re_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> top().isFinishing());
        assertEquals(email, AccountApi.getEmail());
    }

    /** The student sign-up filled in with the code that was e-mailed; returns the address. */
    private String fillStudentForm() throws Exception {
        String email = fresh("stu%d@campus.example");
        open(new Intent(app, RegistStuActivity.class));
        perform("type:et_firstname=Tom");
        perform("type:et_lastname=Reyes");
        perform("type:et_email=" + email);
        // tv_verify mails the code; the wait reads it only once it has arrived.
        perform("tap:tv_verify");
        until(() -> mailbox(email)[0].contains("code"));
        perform("type:et_code=" + code(email));
        perform("type:et_password=Study#2024");
        perform("type:et_re_password=Study#2024");
        return email;
    }

    @Test
    public void aPasswordThatIsTooShortOnceTrimmedCannotBeSubmitted() throws Exception {
        // Opened directly, with page set to email and a fresh address as extras.
        open(new Intent(app, PasswordActivity.class).putExtra("page", "email").putExtra("email", fresh("new%d@mail.example")));
        // The trailing space is trimmed, so Nor#1 leaves five characters and the button stays
        // disabled, while Nora#1 leaves six and enables it.
        perform("type:et_password=Nor#1 ");
        assertFalse(top().findViewById(R.id.tv_submit).isEnabled());
        perform("type:et_password=Nora#1 ");
        assertTrue(top().findViewById(R.id.tv_submit).isEnabled());
    }
}
