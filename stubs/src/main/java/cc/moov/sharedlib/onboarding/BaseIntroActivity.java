// Stand-in for the company's shared library: the intro screen. The app's video fills the screen
// (the background image shows until it plays), with the title and the way on to Registration.
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public abstract class BaseIntroActivity extends Activity {
    private VideoView mVideoView;

    public abstract String getVideoPath();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract Class<?> getRegistrationActivityClass();

    public abstract int getBackgroundResource();

    public abstract String getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        FrameLayout frame = new FrameLayout(this);

        mVideoView = new VideoView(this) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // Covers the screen at the video's aspect ratio; the frame crops the overflow.
                float scale = Math.max(
                        MeasureSpec.getSize(widthSpec) / (float) BaseIntroActivity.this.getVideoWidth(),
                        MeasureSpec.getSize(heightSpec) / (float) BaseIntroActivity.this.getVideoHeight());
                setMeasuredDimension(Math.round(BaseIntroActivity.this.getVideoWidth() * scale),
                        Math.round(BaseIntroActivity.this.getVideoHeight() * scale));
            }
        };
        mVideoView.setTag("video");
        mVideoView.setVideoURI(Uri.parse(getVideoPath()));
        frame.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        final ImageView background = new ImageView(this);
        background.setTag("background");
        background.setImageResource(getBackgroundResource());
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(background, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            background.setVisibility(View.GONE);
        });

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        bottom.setPadding(48, 48, 48, 96);
        TextView title = Form.text(bottom, getActivityTitle(), "title");
        title.setTextColor(Color.WHITE);
        title.setTextSize(32);
        Form.button(bottom, "Get started", "register",
                v -> startActivity(new Intent(this, getRegistrationActivityClass())));
        frame.addView(bottom, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(frame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }
}
