/*
 * Shows the report for one recorded run, identified by the user id and session id in the intent.
 * onCreate loads the workout and builds a RunningReport from it. It then either binds the report
 * cells and hands each the shared ReportDataSource, or, when the report has too little data, shows
 * a dialog that closes the screen. The screen switches between a view mode with the options menu
 * and an edit mode where the main cell's title can be changed. Leaving edit mode through the edit
 * button or back saves a nonempty title and syncs it; the menu also deletes the run or opens
 * feedback.
 */
package cc.moov.running;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.moov.androidbridge.running.program.RunningReport;
import cc.moov.running.model.RunningWorkoutDataFileHelper;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.running.model.RunningWorkoutSyncManager;
import cc.moov.running.ui.report.CadenceCell;
import cc.moov.running.ui.report.ElevationCell;
import cc.moov.running.ui.report.ImpactCell;
import cc.moov.running.ui.report.IntervalCell;
import cc.moov.running.ui.report.MainCell;
import cc.moov.running.ui.report.PaceCell;
import cc.moov.running.ui.report.RangeOfMotionCell;
import cc.moov.running.ui.report.ReportDataSource;
import cc.moov.running.ui.report.StoryCell;
import cc.moov.sharedlib.common.HtmlHelper;
import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MyScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReportActivity extends Activity {

    private static final boolean DEBUG = false;

    private static final String TAG = ReportActivity.class.getSimpleName();

    /**
     * Read by onCreateOptionsMenu to decide menu visibility and by onBackPressed to choose between
     * saving and closing.
     */
    protected ReportMode mReportMode = ReportMode.VIEW_MODE;
    /**
     * Set only when the system creates the options menu, so it can still be null when edit mode is
     * entered from onCreate.
     */
    protected Menu mMenu;

    /**
     * Filled by ButterKnife.inject through the generated injector; these remain null when the
     * report could not be built, since inject runs only on the good-report path.
     */
    @InjectView(R.id.no_gps_area) LinearLayout mNoGpsLayout;
    @InjectView(R.id.no_gps_text) TextView mNoGpsTextView;
    @InjectView(R.id.cell_main) MainCell mMainCell;
    @InjectView(R.id.cell_story) StoryCell mStoryCell;
    @InjectView(R.id.cell_elevation) ElevationCell mElevationCell;
    @InjectView(R.id.cell_pace) PaceCell mPaceCell;
    @InjectView(R.id.cell_cadence) CadenceCell mCadenceCell;
    @InjectView(R.id.cell_impact) ImpactCell mImpactCell;
    @InjectView(R.id.cell_range_of_motion) RangeOfMotionCell mRangeOfMotionCell;
    @InjectView(R.id.cell_interval) IntervalCell mIntervalCell;
    @InjectView(R.id.scroll_view) MyScrollView mScrollView;

    /**
     * Shared by all cells; it holds both the native report and the workout model, so title edits,
     * deletes and feedback all reach the same stored workout.
     */
    protected ReportDataSource mDataSource;

    protected enum ReportMode {
        EDIT_MODE,
        VIEW_MODE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The return keeps the rest of the setup from running on a finishing activity.
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        RunningReport reportData = null;

        Intent intent  = getIntent();

        // A missing user_id reads as 0, which, like a missing session_id, leaves dataFolder null,
        // so neither the report nor the dialog below is built.
        long userId = intent.getLongExtra("user_id", 0);
        String sessionId = intent.getStringExtra("session_id");
        // A value of "workout" opens the report straight in edit mode once the cells exist.
        String comingFrom = intent.getStringExtra("coming_from");

        String dataFolder = null;
        RunningWorkoutModel workout = null;

        if(userId !=0 && sessionId != null) {

            workout = RunningWorkoutModel.getBySessionId(sessionId, RunningWorkoutModel.class); //we can also do this in background, so we don't block
            // dataFolder is only checked for null below; the report itself is located from the
            // session id, user id, program and start time.
            RunningWorkoutDataFileHelper.Paths paths = RunningWorkoutDataFileHelper.getWorkoutFilePath(workout.getUserId(), workout.getStartTime(), workout.getSessionId());

            File sessionFile = new File(paths.runningSessionGraphPath);
            dataFolder = sessionFile.getParent();
        }

        if(dataFolder != null) {
            final RunningReport.NativeGetInstanceParameter parameter = new RunningReport.NativeGetInstanceParameter();

            parameter.sessionID = sessionId;
            // GPS counts as enabled only when the workout has environment info and that info
            // reports GPS on.
            parameter.gpsEnable = (workout.getWorkoutEnvInfo() != null && workout.getWorkoutEnvInfo().isGpsEnabled());
            parameter.program = workout.getProgram();
            parameter.userId = userId;
            parameter.startTime = workout.getStartTime();

            // An instance comes back even with too little data; isGood() decides between the full
            // report and the dialog.
            reportData = RunningReport.getInstance(parameter);

            if (reportData.isGood()) {
                setContentView(R.layout.activity_report);

                setupActionbar();

                mDataSource = new ReportDataSource();
                mDataSource.setReportData(reportData);
                mDataSource.setWorkoutModel(workout);

                // Needs the layout set just above; every cell is then given the same data source
                // before it is shown.
                ButterKnife.inject(this);

                // pass in data source
                mMainCell.setReportDataSource(mDataSource);
                mStoryCell.setReportDataSource(mDataSource);
                mIntervalCell.setReportDataSource(mDataSource);
                mCadenceCell.setReportDataSource(mDataSource);
                mImpactCell.setReportDataSource(mDataSource);
                mRangeOfMotionCell.setReportDataSource(mDataSource);

                // With a location status of 0, the pace and elevation cells get data and the GPS
                // notice is hidden. Any other status hides those two cells and fills the notice
                // instead.
                if (reportData.getLocationStatus() == 0) {
                    mElevationCell.setReportDataSource(mDataSource);
                    mPaceCell.setReportDataSource(mDataSource);
                    mNoGpsLayout.setVisibility(View.GONE);
                } else {
                    mElevationCell.setVisibility(View.GONE);
                    mPaceCell.setVisibility(View.GONE);

                    HtmlHelper htmlHelper = new HtmlHelper();
                    htmlHelper.setBoldTextFontStyle(R.style.Text_Body_EM);

                    String text = "GPS data was unavailable for this workout. To see details on <b>pace</b> and <b>elevation</b> in future runs be sure you enable Location Services in your device settings " + "and that you have a clear view of the sky.";

                    // The lines are wrapped into paragraphs before HtmlHelper renders the b tags
                    // in the bold style set above.
                    text = HtmlHelper.splitLinesToParagraph(text);

                    CharSequence content = htmlHelper.fromHTML(text);
                    mNoGpsTextView.setText(content);
                }

                // The action bar is hidden while the user scrolls down and shown again on scroll
                // up; each call is guarded so it only acts when the bar exists and is not already
                // in that state.
                mScrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollUp() {
                        if (getActionBar() != null && !getActionBar().isShowing()) {
                            getActionBar().show();
                        }
                    }

                    @Override
                    public void onScrollDown() {
                        if (getActionBar() != null && getActionBar().isShowing()) {
                            getActionBar().hide();
                        }
                    }
                });
            } else {
                // Both OK and dismissal finish the screen, so the user cannot stay on an empty
                // report.
                final BasicDialog basicDialog = new BasicDialog(this);

                basicDialog.setTitle("Run longer to see the report");
                basicDialog.setMessage("There isn't enough data for the report. Try a longer run next time.");
                basicDialog.setOKButtonText("Okay");
                basicDialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                    @Override
                    public void onOK(BasicDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onCancel(BasicDialog dialog) {

                    }

                    @Override
                    public void onDismiss(BasicDialog dialog) {
                        finish();
                    }
                });

                basicDialog.show();
            }

            // the cells only exist when the report layout was set up
            if (comingFrom != null && comingFrom.equals("workout") && mMainCell != null) {
                // Placed after the binding, since switchToEditMode uses mMainCell and mScrollView.
                switchToEditMode();
            }
        }
    }

    /**
     * Makes the main cell editable, hides the menu group when the menu exists, shows the action
     * bar's edit button that later saves, and scrolls back to the top where the main cell sits.
     */
    private void switchToEditMode() {
        mReportMode = ReportMode.EDIT_MODE;
        mMainCell.switchToEditMode();
        if (mMenu != null) {
            mMenu.setGroupVisible(R.id.menu_group, false);
        }
        MoovActionBarUtils.showEditButton(ReportActivity.this);
        // scroll to the fist cell : main
        mScrollView.scrollTo(0,0);
    }

    /**
     * Leaves edit mode and saves. A nonempty title is written to the local model and then synced
     * to the server. An empty title is not stored, and the cell is then reset to the model's
     * title. For example, typing "Morning run" saves and syncs it, while clearing the field puts
     * the old title back.
     */
    private void saveAndSwitchToViewMode() {
        mReportMode = ReportMode.VIEW_MODE;
        mMainCell.switchToViewMode();
        MoovActionBarUtils.hideEditButton(ReportActivity.this);
        mMenu.setGroupVisible(R.id.menu_group, true);
        //save the title
        String title = mMainCell.getTitle();

        if (title.length() > 0) {
            //TODO: save the title to local DB asynchonously
            mDataSource.getWorkoutModel().setTitle(title);
            mDataSource.getWorkoutModel().save();

            // sync the model to server
            RunningWorkoutSyncManager.getInstance().syncToServerWithWorkout(mDataSource.getWorkoutModel());
        }

        mMainCell.setTitle(mDataSource.getWorkoutModel().getTitle());
    }

    private void setupActionbar() {
        MoovActionBarUtils.Setup(this, R.string.title_activity_report);
        MoovActionBarUtils.UpAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Besides back, the edit button is the only way out of edit mode; it is hidden right away
        // and shown only by switchToEditMode.
        MoovActionBarUtils.EditAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndSwitchToViewMode();
            }
        });

        MoovActionBarUtils.hideEditButton(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report, menu);
        // Kept so later mode switches can toggle the menu group.
        mMenu = menu;
        // make sure when menu initially created
        // it's its visibility is on right state
        mMenu.setGroupVisible(R.id.menu_group, mReportMode == ReportMode.VIEW_MODE);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Items are recognized by the order number given in the menu resource rather than by id,
        // so changing an item's order there changes which branch it takes.
        int orderInCategory = item.getOrder();

        if (orderInCategory == 100) {
            // user click edit
            switchToEditMode();
        } else if (orderInCategory == 200) {
            //user click delete

            BasicDialog basicDialog = new BasicDialog(this);
            basicDialog.setTitle("DELETE THIS REPORT?");
            basicDialog.setMessage("This cannot be undone.");
            basicDialog.setOKButtonText("Delete");
            basicDialog.setCancelButtonText("Cancel");
            basicDialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                @Override
                public void onOK(BasicDialog dialog) {
                    // Removes the stored workout, then closes the report.
                    mDataSource.getWorkoutModel().destroy();
                    finish();
                }

                @Override
                public void onCancel(BasicDialog dialog) {
                    return;
                }

                @Override
                public void onDismiss(BasicDialog dialog) {

                }
            });
            basicDialog.show();
        } else if (orderInCategory == 300) {
            //user click report issue
            showFeedback();
        }

        // The superclass still receives every selection after the branch above runs.
        return super.onMenuItemSelected(featureId, item);
    }

    @OnClick(R.id.btn_feedback)
    public void onFeedbackClicked(View v) {
        showFeedback();
    }

    /**
     * Tags the feedback dialog with this run's session id; it is opened both from the menu and
     * from the feedback button that the injector wires.
     */
    public void showFeedback() {
        FeedbackDialog feedbackDialog = new FeedbackDialog(this);
        feedbackDialog.setSessionId(mDataSource.getWorkoutModel().getSessionId());
        feedbackDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds a report from bundled sample files: the three raw resources are copied into the app's
     * private files folder, which is then passed to RunningReport.
     */
    protected RunningReport useDebugData() {
        copyFiles();
        return RunningReport.getInstance(getFilesDir().getAbsolutePath(), 0);
    }

    protected void copyFiles() {
        copySingleFile("running_session_graph.pb", R.raw.graph);

        copySingleFile("running_interval_training.pb", R.raw.interval);

        copySingleFile("running_session_stats.pb", R.raw.stats);
    }

    /**
     * Copies a raw resource to a private file in 1024-byte chunks until read returns no more
     * bytes. Any failure is only logged at debug level.
     */
    protected void copySingleFile(String outputPath, int resourceId) {
        InputStream in = getResources().openRawResource(resourceId);

        byte[] buff = new byte[1024];
        try {
            FileOutputStream fileOutput = openFileOutput(outputPath, MODE_PRIVATE);
            int read = 0;

            while ((read = in.read(buff)) > 0) {
                fileOutput.write(buff, 0, read);
            }

            in.close();
            fileOutput.close();
        } catch (Exception e) {
            Log.d(TAG, String.format("copy file %s failed", outputPath));
        }
    }

    @Override
    public void onBackPressed() {
        if (mReportMode == ReportMode.EDIT_MODE) {
            saveAndSwitchToViewMode();
        } else {
            finish();
        }
    }
}
