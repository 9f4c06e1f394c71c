/*
 * Drives the live workout screen: it starts or rejoins a running workout and shows its level,
 * interval, distance and time. It also lets the user change level with vertical swipes and pause,
 * resume or end the workout. onCreate starts a workout only when none is running, then registers
 * as the WorkoutLiveData change handler so that onLiveDataChanged refreshes the labels. Every
 * touch passes through dispatchTouchEvent into handleChangeLevelTouchEvent, which drags a level
 * overlay and, on release, commits at most one level step through currentLevelChanged. Ending goes
 * through userSlidedToEnd, the firmware prompt and gotoAfterRun, which either opens the report or
 * just finishes.
 */
package cc.moov.running;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.ble.BluetoothLeService;
import cc.moov.event.EventBusFactory;
import cc.moov.location.MyLocationManager;
import cc.moov.running.adapters.LiveScreenPagerAdaptor;
import cc.moov.running.model.RunningLifeTimeStatsModel;
import cc.moov.running.program.RunningSettings;
import cc.moov.running.program.RunningWorkout;
import cc.moov.running.program.RunningWorkoutManager;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.running.ui.livescreen.CadencePageFragment;
import cc.moov.running.ui.livescreen.CoachSettingsDialog;
import cc.moov.running.ui.livescreen.ExtrasPageFragment;
import cc.moov.running.ui.livescreen.GoalPageFragment;
import cc.moov.running.ui.livescreen.HistoryPageFragment;
import cc.moov.running.ui.livescreen.LevelOverlayFragment;
import cc.moov.running.ui.livescreen.LiveScreenPage;
import cc.moov.running.ui.livescreen.PageIndicator;
import cc.moov.running.ui.livescreen.SlideToEndView;
import cc.moov.running.ui.livescreen.TimerPageFragment;
import cc.moov.running.ui.livescreen.WorkoutGoal;
import cc.moov.running.ui.livescreen.WorkoutStateDotsView;
import cc.moov.sharedlib.BleConnectionCheck;
import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.firmware.FirmwareIntroActivity;
import cc.moov.sharedlib.firmware.FirmwareUpdateActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.BasicDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LiveScreenActivity extends Activity implements WorkoutLiveData.OnChangeHandler {

	@InjectView(R.id.pager) ViewPager mViewPager;
	@InjectView(R.id.slide_to_end) SlideToEndView mSlideToEndView;
	@InjectView(R.id.current_level) TextView mCurrentLevelLabel;
	@InjectView(R.id.current_interval) TextView mCurrentIntervalLabel;
	@InjectView(R.id.total_distance) TextView mTotalDistanceLabel;
	@InjectView(R.id.total_time) TextView mTotalTimeLabel;
	@InjectView(R.id.workout_state_dots_view) WorkoutStateDotsView mWorkoutStateDotsView;

	/**
	 * Found in onCreate; its alpha and currentLevel are driven both directly and by ObjectAnimator
	 * through those property names.
	 */
	LevelOverlayFragment mLevelOverlayFragment;
	@InjectView(R.id.main_block) View mMainBlock;
	@InjectView(R.id.end_button) ImageView mEndButton;
	private int mMinLevel;
	private int mMaxLevel;
	/**
	 * The committed whole level, kept within mMinLevel..mMaxLevel by the clamp on touch release.
	 */
	private int mCurrentLevel;
	private int mCurrentInterval = -1;

	private ObjectAnimator mLevelOverlayAnimator;
	private ObjectAnimator mLevelOverlayAlphaAnimator;
	private Handler mHideLevelOverlayHandler;
	private Runnable mHideLevelOverlayRunnable;
	private Handler mFlashTotalTimeHandler;
	private Runnable mFlashTotalTimeRunnable;

	//Touch handling state for level changes
	private float m1dp;
	/**
	 * Touch-down position; every move and release measures its travel from here.
	 */
	private float mDownY;
	private float mDownX;
	/**
	 * Overlay alpha at touch down, the starting point for the alpha a drag computes; it becomes 1
	 * once a drag makes the overlay nearly opaque.
	 */
	private float mDownAlpha;
	/**
	 * Fractional level shown while dragging; it starts at mCurrentLevel on each down.
	 */
	private float mMovingCurrentLevel;
	/**
	 * Obtained or cleared on down and recycled on release or cancel; while it is null, move and
	 * release events are ignored.
	 */
	private VelocityTracker mVelocityTracker;

	//Page Adaptor
	private LiveScreenPagerAdaptor mPageAdaptor;

	private WorkoutLiveData mWorkoutLiveData;
	/**
	 * Chooses where gotoAfterRun goes: true opens the report, false just finishes.
	 */
	private boolean mGenerateReportSuccess;
	private int mCurrentLevelShown = -1;
	/**
	 * Set once warm-up ends, either by the button or by live data leaving warm-up; nothing here
	 * sets it back to false.
	 */
	private boolean mWarmupEndedByUser = false;
	/**
	 * Seeded from live data in onCreate, then toggled only by endButtonClicked.
	 */
	private boolean mPaused = false;
	/**
	 * Program id, used as the key for the per-user reduced-coaching setting.
	 */
	private int mCurrentProgram;
	private BleConnectionCheck mBleConnectionCheck = new BleConnectionCheck();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this returns true the activity finishes before inflating, so none of the setup
		// below runs.
		if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
			finish();
			return;
		}

		setContentView(R.layout.activity_live_screen);
		// Fields must be bound before the fresh-start branch uses mWorkoutStateDotsView.
		ButterKnife.inject(this);

		// A workout already running (for example when the notification reopens this screen) is
		// picked up as is, with the program kept for it. Only a fresh start reads the extras, sizes
		// the dots and goes foreground.
		if (!RunningWorkoutManager.getInstance().isInWorkout()) {
			int program = getIntent().getIntExtra("program", -1);
			if (program == -1) {
				finish();
				return;
			} else {
				mCurrentProgram = program;
				// Stored with the workout so that a later onCreate, taking the else branch, can
				// read the program back.
				RunningWorkoutManager.getInstance().preserveObjectInWorkoutLifetime("program", program);
			}
			// A force_level of 0 means "use the level stored for this program".
			int level = getIntent().getIntExtra("force_level", 0);
			// For example, program hiit with no force_level extra starts at model.levelHiit.
			if (level == 0) {
				RunningLifeTimeStatsModel model = RunningLifeTimeStatsModel.load();
				if (program == WorkoutGoal._running_program_speed_endurance) {
					level = model.levelSpeedEndurance;
				} else if (program == WorkoutGoal._running_program_brisk_walking) {
					level = model.levelBriskWalking;
				} else if (program == WorkoutGoal._running_program_hiit) {
					level = model.levelHiit;
				} else if (program == WorkoutGoal._running_program_running_economy) {
					level = model.levelEfficiency;
				} else {
					assert(false);
				}
			}

			RunningWorkoutManager.getInstance().startWorkout(this, program, level);
			// The dot count comes from live data, so this must follow startWorkout.
			mWorkoutStateDotsView.setNumberOfDots(RunningWorkoutManager.getInstance().getWorkoutLiveData().get_minimum_interval_count());
			mWorkoutStateDotsView.setupStateListener();
			enterForeground();
		} else {
			// The cast relies on the Integer stored under "program" when the workout was started.
			mCurrentProgram = (Integer) RunningWorkoutManager.getInstance().getPreservedObject("program");
		}

		mWorkoutLiveData = RunningWorkoutManager.getInstance().getWorkoutLiveData();
		// Unregistered in onDestroy so the live data stops calling a destroyed screen.
		mWorkoutLiveData.registerOnChangeHandler(this);
		// Reopening a paused workout thus shows the play icon and keeps the end button in resume
		// mode.
		mPaused = mWorkoutLiveData.is_paused;

		mCurrentLevel = mWorkoutLiveData.get_current_level();
		mMinLevel = mWorkoutLiveData.get_min_level();
		mMaxLevel = mWorkoutLiveData.get_max_level();

		mLevelOverlayFragment = (LevelOverlayFragment) getFragmentManager().findFragmentById(R.id.level_overlay);
		mLevelOverlayFragment.setCurrentLevel(mCurrentLevel);
		// The overlay starts invisible and appears only when a drag or level change raises its
		// alpha.
		mLevelOverlayFragment.setAlpha(0);
		mLevelOverlayFragment.setMinLevel(mMinLevel);
		mLevelOverlayFragment.setMaxLevel(mMaxLevel);

		mCurrentLevelLabel.setText("Level " + mCurrentLevel);
		// Pixel size of one dp, used to scale the touch distance thresholds.
		m1dp = getResources().getDimension(R.dimen.dp_1);

		mSlideToEndView.setOnEndHandler(new SlideToEndView.OnEndHandler() {
			@Override
			public void onEnd() {
				userSlidedToEnd();
			}
		});
		mSlideToEndView.setViewToFade(mMainBlock);

		setupPages();
		// Must come after mWorkoutLiveData and mPaused are set, since it reads both.
		setPlayButtonImage();
		MyLocationManager.getInstance().start();

		// Lets a FirmwareUpdateDoneEvent move this screen on through gotoAfterRun.
		EventBusFactory.getDefaultBus().register(mEventListener);

		mBleConnectionCheck.start(this);
	}

	//Setup the persistent notification
	private void enterForeground() {
		// Tapping the notification reopens this screen with activities above it cleared; if the
		// workout is still running, onCreate takes the rejoin branch.
		Intent notificationIntent = new Intent(this, LiveScreenActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Notification notification = new Notification
				.Builder(this)
				.setSmallIcon(R.drawable.ic_notif_run)
				.setContentTitle("Moov Running")
				.setContentText("Workout in progress")
				.setContentIntent(pendingIntent)
				.build();

		// The service, not this activity, is put in the foreground with this notification;
		// endForeground removes it again.
		BluetoothLeService.getInstance().startForeground(100001, notification);
	}

	private void endForeground() {
		BluetoothLeService.getInstance().stopForeground(true);
	}

	//Event Bus
	Object mEventListener = new Object() {
		public void onEvent(FirmwareUpdateActivity.FirmwareUpdateDoneEvent event) {
			// The event may arrive off the main thread, so navigation is posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gotoAfterRun();
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusFactory.getDefaultBus().unregister(mEventListener);
		mBleConnectionCheck.stop();
		if (mWorkoutLiveData != null) {
			mWorkoutLiveData.unregisterOnChangeHandler(this);
		}
		// Removing the self-reposting blink runnable stops it from touching the label after
		// destruction.
		if (mFlashTotalTimeHandler != null) {
			mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
		}
	}

	@OnClick(R.id.button_coach_settings)
	public void coachSettingsButtonClicked() {
		// The dialog starts from the stored setting for this user and program; a change is both
		// saved and applied to the running workout.
		CoachSettingsDialog dialog = new CoachSettingsDialog(this);
		dialog.setReducedCoachingStatus(RunningSettings.getNeedReducedCoachingForUser(User.getCurrentUser().getUserId(), mCurrentProgram));
		dialog.setCoachSettingsCallback(new CoachSettingsDialog.CoachSettingsCallback() {
			@Override
			public void coachSettingsChanged(boolean reducedCoaching) {
				RunningSettings.setNeedReducedCoachingForUser(User.getCurrentUser().getUserId(), mCurrentProgram, reducedCoaching);
				// Apply the new coaching setting to the running workout
				RunningWorkout.getInstance().setReducedCoaching(reducedCoaching);
			}
		});
		dialog.show();
	}

	protected void setupPages() {
		mPageAdaptor =
				new LiveScreenPagerAdaptor(getFragmentManager());
		LiveScreenPage goalPage = GoalPageFragment.newInstance();
		LiveScreenPage cadencePage = CadencePageFragment.newInstance();
		LiveScreenPage timerPage = TimerPageFragment.newInstance();
		LiveScreenPage extrasPage = ExtrasPageFragment.newInstance();
		LiveScreenPage historyPage = HistoryPageFragment.newInstance();
		// The array order fixes the page order in the pager.
		LiveScreenPage[] set_pages = {goalPage, cadencePage, timerPage, extrasPage, historyPage};
		mPageAdaptor.setPages(set_pages);
		mViewPager.setAdapter(mPageAdaptor);
		PageIndicator titleIndicator = (PageIndicator) findViewById(R.id.pager_indicator);
		titleIndicator.setViewPager(mViewPager);

		// Seeds the last page so the first onPageSelected compares against the real starting page.
		mViewPagerCurrentPage = mViewPager.getCurrentItem();

		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Moving to a different page fades the overlay quickly (150 ms) so it does not
				// linger over the new page.
				if (mViewPagerCurrentPage != position) {
					animateHideLevelOverlay(150);
				}
				mViewPagerCurrentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	/**
	 * Ending a running animator snaps it to its end value before the new one starts from `from`;
	 * the fragment's currentLevel setter is then animated over 200 ms and a hide is scheduled.
	 */
	protected void animateChangeLevel(float from, float to) {
		if (mLevelOverlayAnimator != null) {
			mLevelOverlayAnimator.end();
		}
		mLevelOverlayAnimator = ObjectAnimator.ofFloat(mLevelOverlayFragment, "currentLevel", from, to);
		mLevelOverlayAnimator.setDuration(200);
		mLevelOverlayAnimator.start();

		scheduleHideLevelOverlay();
	}

	protected void stopAnimation() {
		if (mLevelOverlayAnimator != null) {
			mLevelOverlayAnimator.end();
		}

		if (mLevelOverlayAlphaAnimator != null) {
			mLevelOverlayAlphaAnimator.end();
		}
	}

	protected void scheduleHideLevelOverlay() {
		// A mostly transparent overlay (alpha below 0.9) fades now over 500 ms; otherwise it is
		// set fully opaque and fades 3000 ms later, and each call restarts that countdown.
		if (mLevelOverlayFragment.getAlpha() < 0.9) {
			animateHideLevelOverlay(500);
		} else {
			mLevelOverlayFragment.setAlpha(1);

			if (mHideLevelOverlayHandler == null) {
				mHideLevelOverlayHandler = new Handler();
			}
			if (mHideLevelOverlayRunnable == null) {
				mHideLevelOverlayRunnable = new Runnable() {
					@Override
					public void run() {
						animateHideLevelOverlay(500);
					}
				};
			}

			mHideLevelOverlayHandler.removeCallbacks(mHideLevelOverlayRunnable);
			mHideLevelOverlayHandler.postDelayed(mHideLevelOverlayRunnable, 3000);
		}
	}

	/**
	 * Reads alpha before ending the running fade, because ending it jumps alpha to 0; that value
	 * is then restored and faded from. The pending delayed hide is cancelled so it cannot start a
	 * second fade.
	 */
	protected void animateHideLevelOverlay(long duration) {
		float curAlpha = mLevelOverlayFragment.getAlpha();

		if (mLevelOverlayAlphaAnimator != null) {
			mLevelOverlayAlphaAnimator.end();
		}
		cancelHideLevelOverlay();

		mLevelOverlayFragment.setAlpha(curAlpha);
		mLevelOverlayAlphaAnimator = ObjectAnimator.ofFloat(mLevelOverlayFragment, "alpha", curAlpha, 0);
		mLevelOverlayAlphaAnimator.setDuration(duration);
		mLevelOverlayAlphaAnimator.start();
	}

	protected void cancelHideLevelOverlay() {
		if (mHideLevelOverlayHandler != null && mHideLevelOverlayRunnable != null) {
			mHideLevelOverlayHandler.removeCallbacks(mHideLevelOverlayRunnable);
		}
	}

	private int mViewPagerCurrentPage;

	/**
	 * Turns vertical drags anywhere on screen into level changes shown on the overlay. Down
	 * records the start, move shows a fractional level and an alpha from the drag's shape, release
	 * commits at most one step, and cancel reverts.
	 */
	public void handleChangeLevelTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				} else {
					mVelocityTracker.clear();
				}
				mVelocityTracker.addMovement(ev);

				mDownY = ev.getY();
				mDownX = ev.getX();
				mDownAlpha = mLevelOverlayFragment.getAlpha();
				mMovingCurrentLevel = mCurrentLevel;

				// Ending the animators jumps the overlay to their end values, so the alpha and
				// level saved above are put back right after.
				stopAnimation();
				cancelHideLevelOverlay();

				mLevelOverlayFragment.setAlpha(mDownAlpha);
				mLevelOverlayFragment.setCurrentLevel(mMovingCurrentLevel);
				break;
			}

			case MotionEvent.ACTION_UP: {
				// While the slide-to-end control owns the gesture, no level change is made and the
				// overlay just fades.
				if (mSlideToEndView.getIsHandlingTouch()) {
					animateHideLevelOverlay(500);
					mVelocityTracker.recycle();
					mVelocityTracker = null;
					break;
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// Units of 1000 give velocity in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float height = mLevelOverlayFragment.getView().getHeight();

					float mouseMoveY = ev.getY() - mDownY;
					float mouseMoveX = ev.getX() - mDownX;
					// A flick adds a tenth of its speed as extra travel: 1000 px/s counts as 100
					// px.
					float yVelocity = mVelocityTracker.getYVelocity() * 0.1f;
					float ratio = (mouseMoveY + yVelocity) / height;
					// Steepness |dy/dx|; a purely vertical move (dx 0) counts as 1000, i.e. very
					// steep.
					float gradient = (mouseMoveX == 0 ? 1000 : Math.abs(mouseMoveY / mouseMoveX));

					int newLevel = mCurrentLevel;
					// For example, level 5 with height 400: a move of -240 px gives a moving level
					// of 5.6. With dx 20 and a y velocity of -1000, the ratio is (-240-100)/400 =
					// -0.85, so 5.6+0.85 = 6.45 > 5.5 and the steepness of 12 exceeds 2.5, giving
					// level 6.
					if (gradient > 2.5 && mMovingCurrentLevel - ratio > (float) mCurrentLevel + 0.5) {
						newLevel = mCurrentLevel + 1;
					} else if (gradient > 2.5 && mMovingCurrentLevel - ratio < (float) mCurrentLevel - 0.5) {
						newLevel = mCurrentLevel - 1;
					}
					// Clamping keeps a step at either end of the range from leaving
					// mMinLevel..mMaxLevel.
					if (newLevel < mMinLevel) {
						newLevel = mMinLevel;
					}
					if (newLevel > mMaxLevel) {
						newLevel = mMaxLevel;
					}

					// A real change forces the overlay fully visible so the new level is seen.
					if (newLevel != mCurrentLevel) {
						if (mLevelOverlayAlphaAnimator != null) {
							mLevelOverlayAlphaAnimator.end();
						}
						cancelHideLevelOverlay();
						mLevelOverlayFragment.setAlpha(1);
					}
					// Runs even when the level is unchanged, snapping the fractional drag level
					// back to a whole one.
					animateChangeLevel(mMovingCurrentLevel, newLevel);

					if (mCurrentLevel != newLevel) {
                        // Level changed
						mCurrentLevel = newLevel;
						currentLevelChanged();
					}

					float distanceSquare = mouseMoveX * mouseMoveX + mouseMoveY * mouseMoveY;
					float minDistance = 15.0f * m1dp;
					float minDistanceSquare = minDistance * minDistance;

					// A tap (under 100 ms and within 15 dp) hides the overlay quickly; any longer
					// gesture keeps it up via scheduleHideLevelOverlay.
					if (ev.getEventTime() - ev.getDownTime() < 100l && distanceSquare < minDistanceSquare) {
						animateHideLevelOverlay(150);
					} else {
						scheduleHideLevelOverlay();
					}
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);

					// The tracker still records moves here so its velocity stays correct if this
					// gesture later changes level.
					if (mSlideToEndView.getIsHandlingTouch()) {
						break;
					}
					float height = mLevelOverlayFragment.getView().getHeight();

					float mouseMoveY = ev.getY() - mDownY;
					float mouseMoveX = ev.getX() - mDownX;
					float ratio = mouseMoveY / height;
					float gradient = (mouseMoveX == 0 ? 1000 : Math.abs(mouseMoveY / mouseMoveX));
					// Dragging up raises the level: -200 px on a 400 px overlay shows
					// mCurrentLevel + 0.5.
					float newLevel = mCurrentLevel - ratio;
					float absRatio = Math.abs(ratio);

					float alphaBooster = 0;
					// Steep moves count fully (gradient above 3), moves of 2 or less not at all,
					// with a linear ramp between.
					if (gradient <= 2) {
						alphaBooster = 0;
					} else if (gradient <= 3) {
						alphaBooster = gradient - 2;
					} else {
						alphaBooster = 1;
					}

					// Small vertical travel is ignored up to 5% of the height and ramps to full at
					// 15%; for example, gradient 2.5 with |ratio| 0.1 gives 0.5 × 0.5 = 0.25.
					if (absRatio <= 0.05) {
						alphaBooster = 0;
					} else if (absRatio <= 0.15) {
						alphaBooster = (float) (alphaBooster * ((absRatio - 0.05) / 0.1));
					}

					// Moves alpha from mDownAlpha toward 1: a down alpha of 0.2 with booster 0.25
					// gives 0.4.
					float alphaByVerticalMovement = mDownAlpha + (1 - mDownAlpha) * alphaBooster;

					//Consider how the alpha should be affected by horizontal movement
					float horizontalMoveAlpha = 1;
					float movementX = (mouseMoveX > 0) ? mouseMoveX : -mouseMoveX;

					// A long, shallow horizontal drag fades the overlay from 40 dp to fully gone
					// at 120 dp. A gradient above 0.15 adds it back, reaching no fade at 0.3. For
					// example, 80 dp at gradient 0.1 gives 1 - 40/80 = 0.5.
					if (movementX >= m1dp * 40 && gradient < 0.3) {
						horizontalMoveAlpha = 1 - (movementX - m1dp * 40) / (m1dp * 80);
						if (horizontalMoveAlpha < 0) {
							horizontalMoveAlpha = 0;
						}
						if (gradient > 0.15) {
							horizontalMoveAlpha = (float) (horizontalMoveAlpha + (gradient - 0.15) / 0.15);
						}
						if (horizontalMoveAlpha > 1) {
							horizontalMoveAlpha = 1;
						}
					}

					float newAlpha = alphaByVerticalMovement * horizontalMoveAlpha;

					mMovingCurrentLevel = newLevel;

					mLevelOverlayFragment.setCurrentLevel(newLevel);
					mLevelOverlayFragment.setAlpha(newAlpha);

					// Once a drag has made the overlay nearly opaque, later moves in the same
					// gesture start from full alpha.
					if (newAlpha >= 0.95) {
						mDownAlpha = 1;
					}
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				// Cancel discards the drag and shows the committed level again.
				mLevelOverlayFragment.setCurrentLevel(mCurrentLevel);

				stopAnimation();
				scheduleHideLevelOverlay();

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Milliseconds before the queued level sync runs.
	 */
	private final int USER_LEVEL_SYNC_DELAY_TIME = 3000;
	private Handler mSyncUserLevelHandler;
	private Runnable mSyncUserLevelRunnable;
	/**
	 * Tick of the latest level change, read by the sync runnable.
	 */
	private int mLastLevelChangeTriggerTime;

	/**
	 * Shows the new level and passes it to live data at once, then queues a sync 3000 ms later.
	 * Reposting on each call means a burst of changes syncs only after the last one.
	 */
	public void currentLevelChanged() {
		mCurrentLevelLabel.setText("Level " + mCurrentLevel);

		mWorkoutLiveData.set_user_level(mCurrentLevel);
		mLastLevelChangeTriggerTime = AndroidBridge.getMediaTimeTick();

		if (mSyncUserLevelHandler == null) {
			mSyncUserLevelHandler = new Handler();
		}
		if (mSyncUserLevelRunnable == null) {
			mSyncUserLevelRunnable = new Runnable() {
				@Override
				public void run() {
					int curTick = AndroidBridge.getMediaTimeTick();
					OutputGlobals.default_("Change level in android, time difference before sync user level = %d",
							curTick - mLastLevelChangeTriggerTime);
					// The sync runs only when at least 2400 ticks have passed since the most
					// recent change recorded in mLastLevelChangeTriggerTime.
					if (curTick - mLastLevelChangeTriggerTime >= 2400.0) {
						mWorkoutLiveData.sync_user_level();
					}
				}
			};
		}
		mSyncUserLevelHandler.removeCallbacks(mSyncUserLevelRunnable);
		mSyncUserLevelHandler.postDelayed(mSyncUserLevelRunnable, USER_LEVEL_SYNC_DELAY_TIME);

		OutputGlobals.default_("Change level in android, scheduled at tick %d", mLastLevelChangeTriggerTime);
	}

	@Override
	public void onLiveDataChanged(final WorkoutLiveData workoutLiveData) {
		mCurrentInterval = workoutLiveData.current_interval_round;
		// Not started and warm-up both show as warm-up. Any other state leaves the label
		// unchanged.
		switch (workoutLiveData.workout_state) {
			case WorkoutLiveData._live_workout_state_not_started:
			case WorkoutLiveData._live_workout_state_warm_up:
				mCurrentIntervalLabel.setText("Warm Up");
				break;
			case WorkoutLiveData._live_workout_state_rest:
				mCurrentIntervalLabel.setText("Break " + mCurrentInterval);
				break;
			case WorkoutLiveData._live_workout_state_working_out:
				mCurrentIntervalLabel.setText("Interval " + mCurrentInterval);
				break;
		}

		// Both labels use the totals that include paused time.
		mTotalDistanceLabel.setText(UnitHelper.distanceFromMeter(workoutLiveData.total_distance_including_paused_time) + " " + UnitHelper.distanceUnitShort());
		mTotalTimeLabel .setText(UnitHelper.timeWithHourFromSeconds(workoutLiveData.total_time_including_paused_time));

		//In case warmup is ended outside
		if (!mWarmupEndedByUser && workoutLiveData.workout_state != WorkoutLiveData._live_workout_state_not_started && workoutLiveData.workout_state != WorkoutLiveData._live_workout_state_warm_up) {
			mWarmupEndedByUser = true;
			// The button swaps from play to pause once warm-up is over.
			setPlayButtonImage();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the level handler before any child view, including the pager and the
		// slide control; super still dispatches it normally.
		handleChangeLevelTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with CalligraphyContextWrapper so inflated views get its font
		// handling.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@OnClick(R.id.end_button)
	public void endButtonClicked(){
		OutputGlobals.default_("user presses play button in live screen");
		if (!mWarmupEndedByUser && (mWorkoutLiveData.workout_state == WorkoutLiveData._live_workout_state_warm_up || mWorkoutLiveData.workout_state == WorkoutLiveData._live_workout_state_not_started)) {
			OutputGlobals.default_("trigger end warmup");
			mWarmupEndedByUser = true;
			setPlayButtonImage();
			RunningWorkout.getInstance().endWarmup();
		} else {
			// Taps are ignored while the slide control is animating, so show and hide never
			// overlap.
			if (mSlideToEndView.isAnimating()) {
				OutputGlobals.default_("button is animating, ignored");
				return;
			}

			if (!mPaused) {
				OutputGlobals.default_("trigger pause");
				mSlideToEndView.show();
				RunningWorkout.getInstance().pause();
				// mPaused must change before setPlayButtonImage, which reads it to pick the icon.
				mPaused = true;
				setPlayButtonImage();
				startFlashTotalTimeLabel();
			} else {
				OutputGlobals.default_("trigger resume");
				mSlideToEndView.hide();
				RunningWorkout.getInstance().resume();
				mPaused = false;
				setPlayButtonImage();
				stopFlashTotalTimeLabel();
			}
		}
	}

	private void setPlayButtonImage() {
		// Play shows while warm-up is pending or the workout is paused; otherwise pause shows.
		if ((!mWarmupEndedByUser && (mWorkoutLiveData.workout_state == WorkoutLiveData._live_workout_state_warm_up || mWorkoutLiveData.workout_state == WorkoutLiveData._live_workout_state_not_started)) || mPaused) {
			mEndButton.setImageDrawable(getResources().getDrawable(R.drawable.livescreen_button_play));
		} else {
			mEndButton.setImageDrawable(getResources().getDrawable(R.drawable.livescreen_button_pause));
		}
	}

	private void startFlashTotalTimeLabel() {
		if (mFlashTotalTimeHandler == null) {
			mFlashTotalTimeHandler = new Handler();
		}
		if (mFlashTotalTimeRunnable == null) {
			mFlashTotalTimeRunnable = new Runnable() {
				@Override
				public void run() {
					mTotalTimeLabel.setVisibility(mTotalTimeLabel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
					// The runnable reposts itself, so the label keeps blinking every 500 ms until
					// stopFlashTotalTimeLabel or onDestroy removes it.
					mFlashTotalTimeHandler.postDelayed(this, 500);
				}
			};
		}

		// Removing first keeps two copies from blinking at once when pause is triggered again.
		mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
		mFlashTotalTimeHandler.postDelayed(mFlashTotalTimeRunnable, 500);
	}

	private void stopFlashTotalTimeLabel() {
		if (mFlashTotalTimeHandler != null && mFlashTotalTimeRunnable != null) {
			mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
		}
		// The blink may have left the label invisible, so it is forced visible.
		mTotalTimeLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * With enough data the workout is stopped, and stopWorkout's result decides between the report
	 * and the start screen. A failed report still uploads and shows a notice whose dismissal moves
	 * on. Without enough data the user chooses: Keep Going puts the slider back, while End Workout
	 * stops with mGenerateReportSuccess false, so the screen just finishes.
	 */
	public void userSlidedToEnd() {
		if (RunningWorkout.getInstance().hasValidDataForGraph()) {
			mGenerateReportSuccess = RunningWorkoutManager.getInstance().stopWorkout();
			endForeground();
			//Show "no workout detected" screen if generate report fail
			if (!mGenerateReportSuccess) {
				final BasicDialog basicDialog = new BasicDialog(this);
				basicDialog.setTitle("No workout detected");
				basicDialog.setOKButtonText("Quit");
				basicDialog.setMessage("Sorry, it didn't look like you were running or walking. Make sure you're wearing Moov on your ankle.");
				basicDialog.show();

				basicDialog.setOnStateChangeListener(
						new BasicDialog.OnStateChangeListener() {
							@Override
							public void onOK(BasicDialog dialog) {}
							@Override
							public void onCancel(BasicDialog dialog) {}

							@Override
							public void onDismiss(BasicDialog dialog) {
								firmwareUpdateShamelessPlug();
							}
						});

				//Upload the protobuf even though no report was generated
				RunningWorkout.getInstance().uploadProtobuf();
			} else {
				firmwareUpdateShamelessPlug();
			}
		} else {
			mGenerateReportSuccess = false;
			final BasicDialog basicDialog = new BasicDialog(this);
			basicDialog.setTitle("That was short!");
			basicDialog.setOKButtonText("Keep Going");
			basicDialog.setCancelButtonText("End Workout");
			basicDialog.setMessage("I didn't get enough data to generate a report. Nothing will be saved if you end now.");
			basicDialog.show();

			basicDialog.setOnStateChangeListener(
					new BasicDialog.OnStateChangeListener() {
						@Override
						public void onOK(BasicDialog dialog) {}

						@Override
						public void onCancel(BasicDialog dialog) {
							RunningWorkoutManager.getInstance().stopWorkout();
							endForeground();
							firmwareUpdateShamelessPlug();
						}

						@Override
						public void onDismiss(BasicDialog dialog) {
							mSlideToEndView.restoreCirclePosition();
						}
					});
		}
	}

	private void firmwareUpdateShamelessPlug() {
		// When no intro is presented, navigation happens now; otherwise it is left to the
		// FirmwareUpdateDoneEvent listener.
		if (!FirmwareIntroActivity.presentIfNeeded(this)) {
			gotoAfterRun();
		}
	}

	private void gotoAfterRun() {
		if (mGenerateReportSuccess) {
			gotoReport();
		} else {
			gotoStartScreen();
		}
	}

	private void gotoStartScreen() {
		finish();
	}

	private void gotoReport() {
		User user = User.getCurrentUser();
		Intent intent = new Intent(this, ReportActivity.class);
		// The report is keyed by the user id, boxed as a Long, and by the current session id.
		intent.putExtra("user_id",     Long.valueOf(user.getUserId()));
		intent.putExtra("session_id",  AndroidBridge.getCurrentSessionId());
		intent.putExtra("coming_from", "workout");
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		final BasicDialog basicDialog = new BasicDialog(this);
		basicDialog.setTitle("Finish running?");
		basicDialog.setOKButtonText("Keep Going");
		basicDialog.setCancelButtonText("End Workout");
		basicDialog.setMessage("Are you sure that you want to end the current workout?");
		basicDialog.show();

		basicDialog.setOnStateChangeListener(
				new BasicDialog.OnStateChangeListener() {
					@Override
					public void onOK(BasicDialog dialog) {}

					@Override
					public void onCancel(BasicDialog dialog) {
						userSlidedToEnd();
					}

					@Override
					public void onDismiss(BasicDialog dialog) {}
				});
	}
}
