// Stand-in for the company's shared library: the forgot-password screen. The sign-in stand-in
// (AccountStore) answers for a known email; there is no mail service, so it only says so.
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseForgotActivity extends Activity {
    private EditText mEmail;
    private TextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Forgot password");
        LinearLayout form = Form.column(this);
        mEmail = Form.field(form, "Email", "email",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        String email = getIntent().getStringExtra("email");
        if (email != null) {
            mEmail.setText(email);
        }
        mMessage = Form.text(form, "", "message");
        Form.button(form, "Send reset link", "submit", v -> send());
    }

    private void send() {
        String email = Form.value(mEmail);
        if (email.isEmpty()) {
            mMessage.setText("Please enter your email.");
        } else if (!AccountStore.hasAccount(email)) {
            mMessage.setText("No account found for this email.");
        } else {
            mMessage.setText("A password reset link was sent to " + email + ".");
        }
    }
}
