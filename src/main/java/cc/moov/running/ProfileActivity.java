/*
 * Shows the signed-in user's profile as a list: a header with name, location, avatar and four
 * level blocks sits above a list of recent runs supplied by ProfileScreenListAdapter. onCreate
 * builds the header and adapter once. onResume refills the name, location and avatar each time and
 * refreshes the adapter on every resume after the first. Tapping a run opens ReportActivity with
 * that run's user id and session id, and the action bar opens settings or closes the screen.
 */
package cc.moov.running;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.adapters.ProfileScreenListAdapter;
import cc.moov.running.model.RunningLifeTimeStatsModel;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.sharedlib.ui.LevelBlockView;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileActivity extends ListActivity {
    /**
     * These header views are kept as fields so onResume can refill them; they are found inside the
     * header inflated in onCreate, not in the activity layout.
     */
    private TextView mUsernameView;
    private TextView mLocationView;
    private CircleImageView mAvatarView;

    private ProfileScreenListAdapter mAdapter;

    /**
     * Lets onResume skip the adapter refresh on the first resume, which directly follows onCreate
     * where the adapter was just created and attached.
     */
    private boolean mFirstTimeResume = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // When the application says to go to the launch activity after being brought back, the
        // screen closes before any view is built.
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
        } else {
            setContentView(R.layout.activity_profile);
            setupActionbar();

            // Inflated with no parent so it can be handed to the ListView as a header row;
            // ButterKnife.findById then searches inside this header rather than the content view.
            View header = LayoutInflater.from(this).inflate(R.layout.view_profile_header, null);
            //fill in the view according to the data

            mUsernameView = ButterKnife.findById(header, R.id.userName);
            mLocationView = ButterKnife.findById(header, R.id.location);
            mAvatarView = ButterKnife.findById(header, R.id.avatar);

            LevelBlockView briskWalkingLevelBlock = ButterKnife.findById(header, R.id.brisk_walking_level);
            LevelBlockView efficiencyLevelBlock = ButterKnife.findById(header, R.id.efficiency_level);
            LevelBlockView hiitLevelBlock = ButterKnife.findById(header, R.id.hiit_level);
            LevelBlockView speedEnduranceLevelBlock = ButterKnife.findById(header, R.id.speed_endurance_level);

            // Levels come from the stored lifetime stats once, at creation; unlike the name and
            // avatar, they are not reloaded on resume.
            RunningLifeTimeStatsModel stats = RunningLifeTimeStatsModel.load();
            briskWalkingLevelBlock.setLevel(stats.levelBriskWalking);
            efficiencyLevelBlock.setLevel(stats.levelEfficiency);
            hiitLevelBlock.setLevel(stats.levelHiit);
            speedEnduranceLevelBlock.setLevel(stats.levelSpeedEndurance);

            mAdapter = new ProfileScreenListAdapter(this);
            // The header is added first, so it occupies list position 0 and shifts every adapter
            // row down by one, which onListItemClick undoes.
            this.getListView().addHeaderView(header);
            this.getListView().setAdapter(mAdapter);
            this.getListView().setDividerHeight(0);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();

        //read in the User and populate right aways
        mUsernameView.setText("");
        mLocationView.setText("");

        // Each field is set only when the user, the profile and the value all exist. The name and
        // location were blanked just above, so they stay empty otherwise, while the avatar keeps
        // whatever bitmap it showed before.
        User user = User.getCurrentUser();
        if (user != null) {
            UserProfile profile = user.getUserProfile();
            if (profile != null) {
                String name = profile.getName();
                String location = profile.getLocation();
                if (name != null) {
                    mUsernameView.setText(name);
                }

                if (location != null) {
                    mLocationView.setText(location);
                }

                Bitmap avatar = profile.getAvatar();
                if (avatar != null) {
                    mAvatarView.setImageBitmap(avatar);
                }
            }
        }

        if (mFirstTimeResume) {
            mFirstTimeResume = false;
        } else {
            //need to refresh, since this activity is resume from anther activity
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setupActionbar() {
        // Sets the title and wires the action bar's settings button to open SettingsActivity and
        // its up button to close this screen.
        MoovActionBarUtils.Setup(this, R.string.title_activity_profile);
        MoovActionBarUtils.SettingsAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, SettingsActivity.class);
                startActivity(i);
            }
        });
        MoovActionBarUtils.UpAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        super.onListItemClick(list, view, position, id);

        // Positions count the header row, so adapter row n sits at list position n + 1.
        if (position == 0) {
            // user click the header
            return;
        }
        // getActualCount() reports real runs; when it is zero, the only row below the header is
        // the placeholder, which opens nothing.
        if (position == 1 && mAdapter.getActualCount() == 0) {
            //user click on the "no recent runs"
            return;
        }
        // Removes the header offset: a tap on list position 3 opens adapter item 2.
        position = position - 1;
        // user click in the list of recent runs
        RunningWorkoutModel workout = mAdapter.getItem(position);

        // ReportActivity builds a report only when it receives a nonzero user_id and a non-null
        // session_id, so both are passed from the workout.
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("user_id", workout.getUserId());
        intent.putExtra("session_id", workout.getSessionId());
        startActivity(intent);
    }
}
