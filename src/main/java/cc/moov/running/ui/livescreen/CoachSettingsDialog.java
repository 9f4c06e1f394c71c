/*
 * Dialog that lets the user switch reduced coaching on or off, with a title that echoes the
 * current state and a save button that closes it. The caller supplies the starting value through
 * setReducedCoachingStatus, before or after the views exist. mReducedCoaching carries that value
 * into the switch once onCreate has bound the views. Each toggle by the user is reported at once
 * through the callback. The dialog stores nothing itself, so the callback is its only output.
 */
package cc.moov.running.ui.livescreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.moov.running.R;
import cc.moov.sharedlib.ui.MoovSwitch;

public class CoachSettingsDialog extends Dialog {

// -----------------------------------------------------------------------------------------------
// UI Elements
// -----------------------------------------------------------------------------------------------

// [butterknife]
// view objects within the dialog layout controlled by this dialog.
@InjectView(R.id.reduced_coaching_switch) MoovSwitch mReducedCoachingSwitch;
@InjectView(R.id.title) TextView mTitleLabel;


// -----------------------------------------------------------------------------------------------
// Member Variables
// -----------------------------------------------------------------------------------------------

private boolean mReducedCoaching;
/**
 * Optional; when null, toggles only update the dialog itself.
 */
private CoachSettingsCallback mCallback;

public CoachSettingsDialog(Context context) {
	super(context);
}

public CoachSettingsDialog(Context context, int theme) {
	super(context, theme);
}

protected CoachSettingsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
	super(context, cancelable, cancelListener);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	// [super]
	super.onCreate(savedInstanceState);
	
	// [dialog]
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	// The content view must be set before ButterKnife.inject, or the required views would not be
	// found.
	setContentView(R.layout.view_livescreen_coach_settings_dialog);
	getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.background_basic_dialog));
	getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	ButterKnife.inject(this);
	// Only touches outside the dialog are blocked from closing it; cancelability otherwise keeps
	// its default.
	setCanceledOnTouchOutside(false);
	
	//=======================================================
	// UI Elements
	//=======================================================
	
	mReducedCoachingSwitch.setChecked(mReducedCoaching);
	// The switch listener is not attached yet at this point, so applying the initial state cannot
	// reach the callback.
	setTitle();
	
	mReducedCoachingSwitch.setOnCheckedChangeListener(new MoovSwitch.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(MoovSwitch switchView, boolean state) {
			mReducedCoaching = state;
			setTitle();
			// Reports each change immediately, not on save.
			if (mCallback != null) mCallback.coachSettingsChanged(state);
		}
	});
	
}

private void setTitle() {
	// The label is null until onCreate binds it, in which case onCreate's own setTitle call covers
	// it.
	if (mTitleLabel != null) {
		if (mReducedCoaching) {
			mTitleLabel.setText("Reduced Coaching ON");
		} else {
			mTitleLabel.setText("Reduced Coaching OFF");
		}
	}
}

@OnClick(R.id.button_save)
public void saveButtonPressed() {
	// Only closes the dialog; changes were already reported through the callback.
	dismiss();
}

public interface CoachSettingsCallback {
	void coachSettingsChanged(boolean reducedCoaching);
}

/**
 * Can be called before the dialog is created; the value is kept and applied to the switch in
 * onCreate.
 */
public void setReducedCoachingStatus(boolean reducedCoaching) {
	mReducedCoaching = reducedCoaching;
	if (mReducedCoachingSwitch != null) {
		mReducedCoachingSwitch.setChecked(reducedCoaching);
	}
	setTitle();
}

public void setCoachSettingsCallback(CoachSettingsCallback callback) {
	mCallback = callback;
}

}
