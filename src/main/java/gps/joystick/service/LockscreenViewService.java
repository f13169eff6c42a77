/*
 * Keeps a full-screen overlay over the lock screen while the "ISLOCK" preference is set, and
 * removes it after a simulated fingerprint hold on the center image. onStartCommand builds the
 * window parameters in initState, inflates the layout in initView, then attaches the view. On
 * Android M and later it opens PermissionActivity instead when the draw-over-apps grant is
 * missing. Once the view is added, settingLockView loads images from preference paths, registers a
 * battery receiver and starts endless animations. A hold posts a success flash and an unlock after
 * PRESS_DURATION, which a move or a release cancels; the unlock vibrates on a worker thread, then
 * detaches on the main thread, which also stops the service.
 */
package gps.joystick.service;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gps.joystick.custom.RotateImageView;
import gps.joystick.fidgetspinner.threedlockscreen.PermissionActivity;
import gps.joystick.fidgetspinner.threedlockscreen.R;
import gps.joystick.utils.LockscreenUtil;
import gps.joystick.utils.SharedPreferencesUtil;
import gps.joystick.utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockscreenViewService extends Service {

	/**
	 * Distance in raw screen pixels that a finger may drift on either axis during a hold before
	 * the unlock is cancelled; a move from x=100 to x=151 cancels it, a move to x=150 does not.
	 */
	private final int LOCK_OPEN_OFFSET_VALUE = 50;
	private View mLockscreenView;
	private LayoutInflater mInflater;
	private WindowManager mWindowManager;
	private Context mContext;
	private WindowManager.LayoutParams mParams;
	private Vibrator mVibrator;
	private boolean mIsLockEnable = false;
	private boolean mIsSoftkeyEnable = false;
	private float mLastLayoutX = 0;
	/**
	 * Id of the latest start command; detachLockScreenView passes it to stopSelf, so a start that
	 * arrived later keeps the service running.
	 */
	private int mServiceStartId = 0;
	private float mLastMotionX;
	private float mLastMotionY;
	SharedPreferences mSharedPreference;
	SharedPreferences.Editor mEditor;
	/**
	 * UnlockRunnable posts the detach through this handler to get back onto the main thread;
	 * handleMessage adds nothing, and the handler is used only for post.
	 */
	private SendMessageHandler mMainHandler = null;

	private class SendMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Sends the same broadcast that onDestroy sends, here when the app's task is removed.
		sendBroadcast(new Intent("test.applock.restartservice"));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// Must run before onStartCommand, because isLockScreenAble reads "ISLOCK" through this
		// utility.
		SharedPreferencesUtil.init(mContext);
		// These default preferences hold the image file paths and the "wallpaper_from" and
		// "spinner_from" flags read by findView and the touch listener.
		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext   );


	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A new handler is made on every start command; it is created on the service's main
		// thread, so anything posted to it runs there.
		mMainHandler = new SendMessageHandler();
		mServiceStartId = startId;

		// When "ISLOCK" is false nothing is shown, but START_STICKY is still returned.
		if (isLockScreenAble()) {

			// Removes any overlay left from an earlier start before building a new one, so
			// repeated start commands never stack two lock views. A view that was never added,
			// for want of the draw-over-apps grant, is only dropped.
			if (mWindowManager != null) {
				if (mLockscreenView != null && isAttachedToWindow()) {
					mWindowManager.removeView(mLockscreenView);
					releaseLockView();
				}

				mWindowManager = null;
				mParams = null;
				mInflater = null;
				mLockscreenView = null;
			}

			// The order matters: addLockScreenView adds nothing unless initState has set the
			// window manager and parameters and initView has inflated the view.
			initState();
			initView();
			attachLockScreenView();
		}

		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// then runs again, possibly with a null intent, which this method never reads.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Detaching also releases the receiver and animators and stops the service, but only when
		// the view is still attached.
		detachLockScreenView();
		sendBroadcast(new Intent("test.applock.restartservice"));

	}

	private void initState() {
		// This result chooses between the two window types and constructor flag values below.
		mIsLockEnable = LockscreenUtil.getInstance(mContext)
				.isStandardKeyguardState();

		if (mIsLockEnable) {
			mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					2014,
					PixelFormat.TRANSLUCENT);
		} else {
			mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					4720606,
					PixelFormat.TRANSLUCENT);
		}

		// The flags assigned here replace the flags passed to the constructor instead of adding to
		// them; on Lollipop and later the translucent-status flag is used only when both lock and
		// softkey are enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mIsLockEnable && mIsSoftkeyEnable) {
				mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			} else {
				mParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
			}
		} else {
			mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

		// An existing manager is kept, but onStartCommand clears the field first, so in practice
		// each start fetches it again.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) mContext
					.getSystemService(WINDOW_SERVICE);
		}
	}

	private void initView() {
		if (mInflater == null) {
			// The view is inflated with a null parent because it becomes the root of its own
			// window added through the window manager.
			mInflater = (LayoutInflater) getBaseContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		if (mLockscreenView == null) {
			mLockscreenView = mInflater.inflate(R.layout.view_locokscreen, null);
		}
	}

	private boolean isLockScreenAble() {

		return SharedPreferencesUtil.get("ISLOCK");
	}

	@SuppressLint("NewApi")
	private void attachLockScreenView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Without the grant, the view stays inflated but is never added, and settingLockView
			// never runs, so no receiver or animators exist yet.
			if (!Settings.canDrawOverlays(mContext)) {
				Intent permissionActivityIntent = new Intent(mContext,
						PermissionActivity.class);
				permissionActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(permissionActivityIntent);
			} else
				addLockScreenView();
		} else
			addLockScreenView();
	}

	private void addLockScreenView() {
		if (mWindowManager != null && mLockscreenView != null
				&& mParams != null) {
			// The root listener returns false, so touches reach child views such as the center
			// image.
			mLockscreenView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent me) {
					return false;
				}
			});
			// Adding the view makes it attached, which onStartCommand and detachLockScreenView
			// check before removing it.
			mWindowManager.addView(mLockscreenView, mParams);

			// The receiver and animators are created only after a successful add, which matches
			// releaseLockView being called only for an attached view.
			settingLockView();
		}
	}

	private boolean detachLockScreenView() {
		// The attachment check prevents removeView on a view that was never added, for example
		// when the overlay grant was missing; in that case the method returns false and the
		// service keeps running.
		if (mWindowManager != null && mLockscreenView != null
				&& isAttachedToWindow()) {
			mWindowManager.removeView(mLockscreenView);
			releaseLockView();

			mLockscreenView = null;
			mWindowManager = null;

			stopSelf(mServiceStartId);

			return true;
		}

		return false;

	}

	/**
	 * Stops what settingLockView started for the view being removed: the battery receiver and the
	 * endless finger and ring animations.
	 */
	private void releaseLockView() {
		// The receiver and both animators exist only after addLockScreenView has run, which is why
		// callers release only an attached view.
		unregisterReceiver(power);
		mFingerOA.cancel();
		mCircleOA.cancel();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean isAttachedToWindow() {
		// Reads the current view, so callers check mLockscreenView for null first.
		return mLockscreenView.isAttachedToWindow();
	}

	FrameLayout lock_screen_root_layout;
	Bitmap spin;
	Bitmap circle;
	Bitmap finger;
	TextView time, day_name, date_am_pm, battery_text;
	ImageView battery_imag;
	RelativeLayout battery_rel;
	Bitmap bg, secondBG;
	private PowerConnectionReceiver power;
	private ObjectAnimator mFingerOA, mCircleOA;

	/**
	 * findView sets every field that the animations and the touch listener below use, so it must
	 * run first.
	 */
	private void settingLockView() {
		findView();
		initTypeface(this);

		// The finger alpha pulse and the circle rotation repeat forever until releaseLockView
		// cancels them.
		mIvRotateBg.startDefaultRotate();
		startFingerAnim();
		startCircleAnim();
		// The success view starts hidden; SuccessVisibleRunnable shows it after a hold lasting
		// PRESS_DURATION.
		mIvSuccess.setVisibility(View.GONE);
		mCenter.setOnTouchListener(new CenterTouchListener());
	}

	private void unlock() {
		// UnlockRunnable sleeps, so it runs on a new thread rather than on the main thread.
		new Thread(new UnlockRunnable()).start();
	}

	private RotateImageView mIvRotateBg;
	private ImageView mIvScanner;
	Handler handler;
	private ImageView mIvPress;
	private ImageView mCenter;
	private ImageView mIvCircle;
	private View mIvSuccess;
	private TextView mTextView;

	class CenterTouchListener implements View.OnTouchListener {

		Bitmap spinnerImage;
		Runnable mTipReset = new TipResetRunnable();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Timeline of a hold: on DOWN, the success flash and the unlock are both posted 834 ms
			// ahead, and a MOVE beyond 50 px or an UP before then removes both.
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mTextView.setTextColor(Color.parseColor("#7D1786"));
				mTextView.setText("Scanning...");
				// A reset left from an earlier release would overwrite this scan's text.
				mIvPress.removeCallbacks(mTipReset);
				mIvRotateBg.begin();

		        // While pressed, the spinner shows the image at "spinner_path2", and UP restores
		        // "spinner_path"; decodeFile returns null when the file cannot be decoded.
		        spinnerImage = BitmapFactory.decodeFile(mSharedPreference.getString("spinner_path2", ""));
				mIvRotateBg
						.setImageDrawable(new BitmapDrawable(spinnerImage));
				mIvScanner.setVisibility(View.VISIBLE);
				// Raw coordinates are relative to the screen, so the MOVE check does not depend on
				// where the center view sits.
				mLastMotionX = event.getRawX();
				mLastMotionY = event.getRawY();
				// 扫描线动画
				startAnim();
				// 延迟指纹识别成功动画
				postVBgAnim(mIvSuccess, PRESS_DURATION);
				// 延迟解锁, 模拟指纹识别成功
				mIvPress.postDelayed(mLongPressRunnable, PRESS_DURATION);

				break;
			case MotionEvent.ACTION_MOVE:
				// Besides removing the posted runnable, this sets isMoved, which LongPressRunnable
				// checks as a second guard.
				if (Math.abs(mLastMotionX - event.getRawX()) > LOCK_OPEN_OFFSET_VALUE
						|| Math.abs(mLastMotionY - event.getRawY()) > LOCK_OPEN_OFFSET_VALUE) {
					// 长按后移动，不解锁
					isMoved = true;
					mIvPress.removeCallbacks(mLongPressRunnable);
					mIvSuccess.removeCallbacks(mIvSuccessVisible);
					mTextView.setTextColor(Color.RED);
					mTextView.setText("Granted faild");
					mIvScanner.setVisibility(View.GONE);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				// A cancelled gesture ends like a release. Lifting before 834 ms cancels the unlock.
				// Lifting later still shows the failure text, because the unlock has already been
				// posted to its thread.
				mIvRotateBg.end();
		        spinnerImage = BitmapFactory.decodeFile(mSharedPreference.getString("spinner_path", ""));
				mIvRotateBg
						.setImageDrawable(new BitmapDrawable(spinnerImage));
				// 移除解锁runnable
				mIvPress.removeCallbacks(mLongPressRunnable);
				// Cleared on release, so the next press starts as unmoved.
				isMoved = false;
				// 动画恢复到起始位置
				mIvScanner.clearAnimation();
				mIvScanner.setVisibility(View.GONE);
				// 移除success动画
				mIvSuccess.removeCallbacks(mIvSuccessVisible);
				// 显示识别失败
				mTextView.setTextColor(Color.RED);
				mTextView.setText("Granted faild");
				// 500毫秒后恢复初始状态
				mIvPress.postDelayed(mTipReset, 500);
				break;
			default:
				break;
			}
			// Returning true consumes the gesture, so MOVE and UP events keep arriving at this
			// view.
			return true;
		}

		class TipResetRunnable implements Runnable {

			@Override
			public void run() {
				mTextView.setTextColor(Color.parseColor("#7D1786"));
				mTextView.setText("Press finger to unlock");
				TextAnim();
			}
		}
	}

	class UnlockRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// The pattern {0, 20, 0, 0} with repeat -1 gives one 20 ms pulse and no repeat;
				// mVibrator is set in initTypeface, which settingLockView runs before any touch is
				// possible.
				mVibrator.vibrate(new long[] { 0, 20, 0, 0 }, -1);
				// Waits 166 ms, the length of one half of the success fade, before the overlay is
				// removed.
				Thread.sleep(166);
				// The overlay belongs to the main thread, so it is removed there.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						detachLockScreenView();
					}
				});
			} catch (InterruptedException e) {
				// If the sleep is interrupted, the detach is never posted and the overlay stays
				// shown.
				e.printStackTrace();
			}
		}

	}

	private void findView() {
		time = (TextView) mLockscreenView.findViewById(R.id.time);
		date_am_pm = (TextView) mLockscreenView.findViewById(R.id.date_am_pm);
		day_name = (TextView) mLockscreenView.findViewById(R.id.day_name);
		battery_text = (TextView) mLockscreenView
				.findViewById(R.id.battery_text);
		battery_imag = (ImageView) mLockscreenView
				.findViewById(R.id.battery_imag);

		mIvRotateBg = (RotateImageView) mLockscreenView
				.findViewById(R.id.iv_bg_fid);
		mIvScanner = (ImageView) mLockscreenView.findViewById(R.id.iv_scanner);
		mTextView = (TextView) mLockscreenView.findViewById(R.id.tip);

		mIvPress = (ImageView) mLockscreenView.findViewById(R.id.iv_press);
		mCenter = (ImageView) mLockscreenView.findViewById(R.id.center);
		mIvCircle = (ImageView) mLockscreenView.findViewById(R.id.iv_circle);
		mIvSuccess = mLockscreenView.findViewById(R.id.v_bg);

		lock_screen_root_layout = (FrameLayout) mLockscreenView
				.findViewById(R.id.lock_screen_root_layout);

        // A single 963 by 963 pixel parameter object, centred in its RelativeLayout parent, is
        // shared by the circle and finger images, so the two overlap exactly.
        RelativeLayout.LayoutParams centredSquareParams = new RelativeLayout.LayoutParams(963, 963);
        centredSquareParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // Each image is decoded from a file path stored in the default preferences; a path that
        // cannot be decoded gives a null bitmap inside the drawable.
        spin = BitmapFactory.decodeFile(mSharedPreference.getString("spinner_path", ""));
        mIvRotateBg.setImageDrawable(new BitmapDrawable(spin));
        
        bg = BitmapFactory.decodeFile(mSharedPreference.getString("bg_path", ""));
        lock_screen_root_layout.setBackgroundDrawable(new BitmapDrawable(bg));
        
        circle = BitmapFactory.decodeFile(mSharedPreference.getString("spinner_circle", ""));
        mIvCircle.setLayoutParams(centredSquareParams);
        mIvCircle.setBackgroundDrawable(new BitmapDrawable(circle));

        finger = BitmapFactory.decodeFile(mSharedPreference.getString("spinner_finger", ""));
        mIvPress.setLayoutParams(centredSquareParams);
        mIvPress.setBackgroundDrawable(new BitmapDrawable(finger));
        battery_rel = (RelativeLayout) mLockscreenView
                            .findViewById(R.id.battery_rel);

        battery_rel.setVisibility(View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The receiver writes into these three views; because ACTION_BATTERY_CHANGED is a sticky
        // broadcast, registering for it delivers the current level at once.
        power = new PowerConnectionReceiver(battery_text, battery_rel,
                                            battery_imag);
        this.registerReceiver(power, intentFilter);

        Typeface externalFont = Typeface.createFromAsset(getAssets(),
                                                         "fonts/Cabin-Regular.ttf");
        time.setTypeface(externalFont);
        date_am_pm.setTypeface(externalFont);
        day_name.setTypeface(externalFont);

        // Time and date are written once, when the view is set up, and are not refreshed while it
        // stays shown; "hh:mm" is 12-hour time with leading zeros and "a" is the AM/PM marker.
        CharSequence timeText = DateFormat.format("hh:mm", new Date().getTime());
        CharSequence amPmText = DateFormat.format("a", new Date().getTime());

        // The pattern gives the full weekday name, a comma, the full month name and the day
        // number, with no space after the comma.
        SimpleDateFormat df = new SimpleDateFormat("EEEE,MMMM d");
        String date = df.format(Calendar.getInstance().getTime());

        time.setText(timeText);
        date_am_pm.setText(amPmText);
        day_name.setText(date);
        
        if(mSharedPreference.getBoolean("wallpaper_from", false)) {
        	secondBG = BitmapFactory.decodeFile(mSharedPreference.getString("bg_path", ""));
        	}else{
        		secondBG = BitmapFactory.decodeResource(getResources(), R.drawable.spinner_bg);
        	}
        
        if(mSharedPreference.getBoolean("spinner_from", false)) {
        	secondBG = BitmapFactory.decodeFile(mSharedPreference.getString("spinner_path", ""));
        	}else{
        		secondBG = BitmapFactory.decodeResource(getResources(), R.drawable.fidgetspinner_04);
        	}
	}

	/**
	 * Besides setting the fonts, this sets mVibrator, which UnlockRunnable needs.
	 */
	private void initTypeface(Context thisContext) {
		((TextView) mLockscreenView.findViewById(R.id.lock_screen_text_time))
				.setTypeface(ToolUtils.getLockerTypeface(thisContext,
						"fonts/Cabin-Regular.ttf"));
		((TextView) mLockscreenView.findViewById(R.id.tip)).setTypeface(ToolUtils
				.getLockerTypeface(thisContext, "fonts/Cabin-Regular.ttf"));
		((TextView) mLockscreenView.findViewById(R.id.lock_screen_text_date))
				.setTypeface(ToolUtils.getLockerTypeface(thisContext,
						"fonts/Cabin-Regular.ttf"));

		mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
	}

	private boolean isMoved;
	private static final int PRESS_DURATION = 834;

	private void startFingerAnim() {
		// Fades the finger image between transparent and opaque, 1 s up and 1 s back down with
		// REVERSE, forever.
		ObjectAnimator oa = ObjectAnimator.ofFloat(mIvPress, "alpha", 0f, 1f);
		oa.setDuration(1000);
		oa.setInterpolator(new LinearInterpolator());
		oa.setRepeatMode(ValueAnimator.REVERSE);
		oa.setRepeatCount(ValueAnimator.INFINITE);
		oa.start();
		mFingerOA = oa;
	}

	private void startCircleAnim() {
		// Going from 360 to 0 degrees turns the ring anticlockwise, one turn every 5 s; each
		// restart shows no jump because 0 and 360 degrees look the same.
		ObjectAnimator oa = ObjectAnimator.ofFloat(mIvCircle, "rotation", 360,
				0);
		oa.setDuration(5000);
		oa.setInterpolator(new LinearInterpolator());
		oa.setRepeatMode(ValueAnimator.RESTART);
		oa.setRepeatCount(ValueAnimator.INFINITE);
		oa.start();
		mCircleOA = oa;
	}

	private void TextAnim() {
		// Fades the prompt in from 0 to 1 over 3 s.
		AlphaAnimation alp = new AlphaAnimation(0, 1);
		alp.setDuration(3000);
		mTextView.startAnimation(alp);
		mTextView.setVisibility(View.VISIBLE);
	}

	private void startAnim() {
		// The height is read at touch time, after layout, and the scanner sweeps 0.4 of it each
		// way; a height of 963 px gives a sweep from -385.2 to 385.2 px, 500 ms down and 500 ms
		// back, and fillAfter holds the final position until UP clears it.
		int height = mIvPress.getHeight();
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				(float) (-height * 0.4), (float) (height * 0.4));
		anim.setDuration(500);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setFillAfter(true);
		mIvScanner.startAnimation(anim);
	}

	private void postVBgAnim(View view, int delayedTime) {
		// Cancellation in the listener calls removeCallbacks on mIvSuccess, so it works only
		// because mIvSuccess is the view passed here.
		view.postDelayed(mIvSuccessVisible, delayedTime);
	}

	private Runnable mIvSuccessVisible = new SuccessVisibleRunnable();

	public class SuccessVisibleRunnable implements Runnable {

		@Override
		public void run() {
			mIvSuccess.setVisibility(View.VISIBLE);
			// Alpha goes from 0 to 1 in 166 ms and then back, so the flash lasts 332 ms and ends
			// transparent while visibility stays VISIBLE.
			ObjectAnimator oa = ObjectAnimator.ofFloat(mIvSuccess, "alpha", 0f,
					1f);
			oa.setDuration(166);
			oa.setRepeatCount(1);
			oa.setRepeatMode(ValueAnimator.REVERSE);
			oa.start();
			mTextView.setTextColor(Color.parseColor("#5bf2f3"));
			mTextView.setText("Welcome!!!");
		}

	}

	class LongPressRunnable implements Runnable {

		@Override
		public void run() {
			// isMoved keeps a hold that drifted past the offset from unlocking, even if this
			// runnable still runs.
			if (!isMoved) {
				unlock();
			}
		}
	}

	/**
	 * A single shared instance, so removeCallbacks with it cancels the exact post made on DOWN.
	 */
	private Runnable mLongPressRunnable = new LongPressRunnable();

}
