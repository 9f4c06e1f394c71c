/*
 * Shows a workout's summary card: its title, its start date, and four label and value pairs for
 * duration, distance, calories and steps. setReportDataSource fills every field from the data
 * source's workout model and report stats. The title exists twice, as a TextView and an EditText;
 * the two switch methods toggle which one is visible, and getTitle always reads the edit field.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.running.R;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.UnitHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainCell extends LinearLayout {

    private ReportDataSource mReportDataSource;

    @InjectView(R.id.title) TextView mTitleTextView;
    @InjectView(R.id.edit_title) EditText mTitleEditText;
    @InjectView(R.id.date) TextView mDateTextView;
    @InjectView(R.id.item1) TextView mItemOneTextView;
    @InjectView(R.id.item2) TextView mItemTwoTextView;
    @InjectView(R.id.item3) TextView mItemThreeTextView;
    @InjectView(R.id.item4) TextView mItemFourTextView;
    @InjectView(R.id.value1) TextView mValueOneTextView;
    @InjectView(R.id.value2) TextView mValueTwoTextView;
    @InjectView(R.id.value3) TextView mValueThreeTextView;
    @InjectView(R.id.value4) TextView mValueFourTextView;

    public MainCell(Context context) {
        super(context);
        init(null, 0);
    }

    public MainCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MainCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflates the cell layout into this view and binds the fields; attrs and defStyle are not
     * read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.view_report_main_cell, this);
        ButterKnife.inject(this, v);
    }

    public void switchToEditMode() {
        mTitleEditText.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.GONE);
    }

    /**
     * Switching back does not copy typed text to the TextView, which changes only through setTitle
     * or setReportDataSource. The keyboard is hidden through the edit field's window token.
     */
    public void switchToViewMode() {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleEditText.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) ApplicationContextReference.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitleEditText.getWindowToken(), 0);
    }

    public void setTitle(String title) {
        mTitleEditText.setText(title);
        mTitleTextView.setText(title);
    }

    /**
     * Reads the edit field, so it returns typed text even before switching back, with surrounding
     * spaces trimmed.
     */
    public String getTitle() {
        return mTitleEditText.getText().toString().trim();
    }

    public void setReportDataSource(ReportDataSource reportDataSource) {
        mReportDataSource = reportDataSource;

        RunningWorkoutModel workoutModel = reportDataSource.getWorkoutModel();

        mItemOneTextView.setText("time");
        // Duration is end minus start, both in seconds, formatted with hours.
        mValueOneTextView.setText(UnitHelper.timeWithHourFromSeconds(workoutModel.getEndTime() - workoutModel.getStartTime()));
        mItemTwoTextView.setText(UnitHelper.distanceUnit());
        // Distance comes from the report stats in metres and is converted to the user's unit with
        // one decimal.
        mValueTwoTextView.setText(String.format("%.1f", UnitHelper.distanceNumberFromMeter(mReportDataSource.getReportData().getStats().distance)));
        mItemThreeTextView.setText("calories");
        mValueThreeTextView.setText(String.format("%.0f", workoutModel.getCalories()));
        mItemFourTextView.setText("steps");
        mValueFourTextView.setText(String.format("%d", mReportDataSource.getReportData().getStats().steps));
        mTitleTextView.setText(workoutModel.getTitle());
        mTitleEditText.setText(workoutModel.getTitle());

        // Start time is in seconds; multiplying by 1000L gives the milliseconds Date expects,
        // computed as a long.
        Date date = new Date(workoutModel.getStartTime() * 1000L);
        // The month name follows the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d yyyy");
        mDateTextView.setText(simpleDateFormat.format(date));
    }
}
