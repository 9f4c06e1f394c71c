// Stand-in for the company's shared library: the sign-up screen. Email and password make an
// account with the sign-in stand-in (AccountStore), then Details; it links to Login, and back
// returns to Intro.
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseRegistrationActivity extends Activity {
    private EditText mEmail;
    private EditText mPassword;
    private TextView mMessage;

    public abstract Class<?> getStartActivityClass();

    public abstract Class<?> getDetailActivityClass();

    public abstract Class<?> getLoginActivityClass();

    public abstract Class<?> getIntroActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign up");
        LinearLayout form = Form.column(this);
        mEmail = Form.field(form, "Email", "email",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mPassword = Form.field(form, "Password", "password",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mMessage = Form.text(form, "", "message");
        Form.button(form, "Sign up", "submit", v -> register());
        Form.link(form, "Already have an account? Log in", "login", v -> {
            startActivity(new Intent(this, getLoginActivityClass()));
            finish();
        });
    }

    private void register() {
        String email = Form.value(mEmail);
        String password = mPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            mMessage.setText("Please enter your email and a password.");
            return;
        }
        User user = AccountStore.register(email, password);
        if (user == null) {
            mMessage.setText("An account already exists for this email.");
            return;
        }
        BaseDetailsActivity.startSignedIn(this, user, getStartActivityClass(), getDetailActivityClass());
    }

    @Override
    public void onBackPressed() {
        BaseDetailsActivity.backToIntro(this, getIntroActivityClass());
    }
}
