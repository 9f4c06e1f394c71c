// Stand-in for the company's shared library: the details screen. Name, weight (kg), distance unit
// (0 = miles, 1 = km) and location go into the signed-in user's profile, then Start.
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public abstract class BaseDetailsActivity extends Activity {
    private EditText mName;
    private EditText mWeight;
    private EditText mLocation;
    private RadioButton mMiles;
    private RadioButton mKm;
    private TextView mMessage;

    public abstract Class<?> getStartActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Your details");
        LinearLayout form = Form.column(this);
        mName = Form.field(form, "Name", "name",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mWeight = Form.field(form, "Weight (kg)", "weight",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        RadioGroup units = new RadioGroup(this);
        units.setOrientation(RadioGroup.HORIZONTAL);
        mMiles = new RadioButton(this);
        mMiles.setText("Miles");
        mMiles.setTag("unit_miles");
        mKm = new RadioButton(this);
        mKm.setText("Kilometres");
        mKm.setTag("unit_km");
        units.addView(mMiles);
        units.addView(mKm);
        form.addView(units);
        mLocation = Form.field(form, "Location", "location", InputType.TYPE_CLASS_TEXT);
        mMessage = Form.text(form, "", "message");
        Form.button(form, "Done", "submit", v -> save());

        User user = User.getCurrentUser();
        UserProfile profile = user != null ? user.getUserProfile() : new UserProfile();
        mName.setText(profile.getName());
        if (profile.getWeight() > 0) {
            mWeight.setText(String.valueOf(profile.getWeight()));
        }
        (profile.getUnit() == 1 ? mKm : mMiles).setChecked(true);
        mLocation.setText(profile.getLocation());
    }

    private void save() {
        String name = Form.value(mName);
        float weight;
        try {
            weight = Float.parseFloat(Form.value(mWeight));
        } catch (NumberFormatException e) {
            weight = 0;
        }
        if (name.isEmpty() || !(weight > 0)) {
            mMessage.setText("Please enter your name and weight.");
            return;
        }
        User user = User.getCurrentUser();
        UserProfile profile = user.getUserProfile();
        profile.setName(name);
        profile.setWeight(weight);
        profile.setUnit(mKm.isChecked() ? 1 : 0);
        profile.setLocation(Form.value(mLocation));
        User.setCurrentUser(user);
        startActivity(new Intent(this, getStartActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * After sign-up or log-in: Start, or Details first while the profile lacks name or weight.
     */
    static void startSignedIn(Activity from, User user, Class<?> start, Class<?> details) {
        from.startActivity(new Intent(from, hasDetails(user) ? start : details)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        from.finish();
    }

    /**
     * True once the user's profile holds a name and a weight.
     */
    public static boolean hasDetails(User user) {
        UserProfile profile = user.getUserProfile();
        return profile.getName() != null && !profile.getName().isEmpty() && profile.getWeight() > 0;
    }

    static void backToIntro(Activity from, Class<?> intro) {
        from.startActivity(new Intent(from, intro)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        from.finish();
    }
}
