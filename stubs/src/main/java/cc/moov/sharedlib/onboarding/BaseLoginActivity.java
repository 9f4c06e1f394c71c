// Stand-in for the company's shared library: the log-in screen on the sign-in stand-in
// (AccountStore). A known email and its password lead to Start (Details first when the profile
// lacks name or weight); it links to Forgot and Registration, and back returns to Intro.
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseLoginActivity extends Activity {
    private EditText mEmail;
    private EditText mPassword;
    private TextView mMessage;

    public abstract Class<?> getStartActivityClass();

    public abstract Class<?> getDetailActivityClass();

    public abstract Class<?> getForgotActivityClass();

    public abstract Class<?> getRegistrationActivityClass();

    public abstract Class<?> getIntroActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Log in");
        LinearLayout form = Form.column(this);
        mEmail = Form.field(form, "Email", "email",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mPassword = Form.field(form, "Password", "password",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mMessage = Form.text(form, "", "message");
        Form.button(form, "Log in", "submit", v -> login());
        Form.link(form, "Forgot password?", "forgot", v -> startActivity(
                new Intent(this, getForgotActivityClass()).putExtra("email", Form.value(mEmail))));
        Form.link(form, "New here? Sign up", "register", v -> {
            startActivity(new Intent(this, getRegistrationActivityClass()));
            finish();
        });
    }

    private void login() {
        String email = Form.value(mEmail);
        String password = mPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            mMessage.setText("Please enter your email and password.");
            return;
        }
        if (!AccountStore.hasAccount(email)) {
            mMessage.setText("No account found for this email.");
            return;
        }
        User user = AccountStore.login(email, password);
        if (user == null) {
            mMessage.setText("Wrong password.");
            return;
        }
        BaseDetailsActivity.startSignedIn(this, user, getStartActivityClass(), getDetailActivityClass());
    }

    @Override
    public void onBackPressed() {
        BaseDetailsActivity.backToIntro(this, getIntroActivityClass());
    }
}
