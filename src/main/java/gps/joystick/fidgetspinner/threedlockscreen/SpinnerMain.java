/*
 * Shows a lock screen with a fingerprint-style scanning effect. Holding a finger still on the
 * center image for 834 ms flashes a success overlay, vibrates and closes the activity. onCreate
 * binds the views, sets a font and starts looping idle animations. TouchListener runs the scan:
 * ACTION_DOWN posts the success flash and LongPressRunnable, and drift, release or cancel remove
 * them again. isMoved and the two reused runnable instances are the state shared between the touch
 * handler and these delayed callbacks.
 */
package gps.joystick.fidgetspinner.threedlockscreen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import gps.joystick.custom.RotateImageView;
import gps.joystick.utils.ToolUtils;

public class SpinnerMain extends Activity {

    private ImageView mCenter;
    private ImageView mIvPress;
    private RotateImageView mIvRotateBg;
    private ImageView mIvScanner;
    private View mIvSuccess;
    private TextView mTextView;
    private ImageView mIvCircle;

    /**
     * One instance is both posted and removed, so removeCallbacks in onTouch can only cancel it
     * because this same object is reused.
     */
    private Runnable mIvSuccessVisible = new SuccessVisibleRunnable();
    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin for the 50-pixel drift test in
     * ACTION_MOVE.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private Runnable mLongPressRunnable = new LongPressRunnable();
    /**
     * Set when the finger drifts too far and cleared on release or cancel. LongPressRunnable
     * checks it before unlocking.
     */
    private boolean isMoved;
    private Vibrator mVibrator;
    /**
     * Kept so that onDestroy can cancel both endless animators.
     */
    private ObjectAnimator mFingerOA, mCircleOA;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner_main);


        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Must run before the calls below, since they all use the fields it assigns.
        findView();
        initTypeface(this);
        mIvRotateBg.startDefaultRotate();
        startFingerAnim();
        startCircleAnim();
        // The overlay stays hidden until SuccessVisibleRunnable shows it.
        mIvSuccess.setVisibility(View.GONE);

        TouchListener listener = new TouchListener();
        mCenter.setOnTouchListener(listener);

    }

    @Override
    protected void onDestroy() {
        // The finger and ring animations repeat without end, so they are stopped with the screen.
        mFingerOA.cancel();
        mCircleOA.cancel();
        super.onDestroy();
    }


    private void unlock() {
        // The unlock sleeps before finishing, so it runs off the main thread rather than blocking
        // touch handling.
        new Thread(new UnlockRunnable()).start(); //启动线程执行解锁操作

    }

    class UnlockRunnable implements Runnable {
        public void run() {
            try {
                // The pattern starts at once, vibrates for 20 ms and then has a zero-length pause
                // and pulse. A repeat index of -1 plays it only once.
                mVibrator.vibrate(new long[]{0, 20, 0, 0}, -1);
                // The 166 ms wait matches the fade-in half of the success flash, so the overlay is
                // fully shown before the activity closes.
                Thread.sleep(100 + 66);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    private void findView() {
        mIvScanner = (ImageView) findViewById(R.id.iv_scanner);
        mTextView = (TextView) findViewById(R.id.tip);
        mIvRotateBg = (RotateImageView) findViewById(R.id.iv_bg_fid);
        mIvPress = (ImageView) findViewById(R.id.iv_press);
        mCenter = (ImageView) findViewById(R.id.center);
        mIvCircle = (ImageView) findViewById(R.id.iv_circle);
        mIvSuccess = findViewById(R.id.v_bg);
    }

    private void initTypeface(Context thisContext) {
        //setting font
        ((TextView) findViewById(R.id.lock_screen_text_time)).setTypeface(ToolUtils.getLockerTypeface(thisContext, "Julius Regular.ttf"));
        ((TextView) findViewById(R.id.tip)).setTypeface(ToolUtils.getLockerTypeface(thisContext, "Julius Regular.ttf"));
        ((TextView) findViewById(R.id.lock_screen_text_date)).setTypeface(ToolUtils.getLockerTypeface(thisContext, "Julius Regular.ttf"));
        ((TextView) findViewById(R.id.lock_screen_text_city)).setTypeface(ToolUtils.getLockerTypeface(thisContext, "Julius Regular.ttf"));
        ((TextView) findViewById(R.id.lock_screen_text_curr_temp)).setTypeface(ToolUtils.getLockerTypeface(thisContext, "Julius Regular.ttf"));
    }

    private void startFingerAnim() {
        // Fades the finger hint from 0 to 1 in 1 s and back again without end, so one full pulse
        // lasts 2 s.
        ObjectAnimator oa = ObjectAnimator.ofFloat(mIvPress, "alpha", 0.0F, 1.0F);
        oa.setDuration(1000L);
        oa.setInterpolator(new LinearInterpolator());
        oa.setRepeatMode(ValueAnimator.REVERSE);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.start();
        mFingerOA = oa;
    }

    private void startCircleAnim() {
        // Turns the ring from 360 to 0 degrees, one counter-clockwise turn every 5 s. RESTART
        // jumps back to 360, which looks the same as 0, so the spin appears seamless.
        ObjectAnimator oa = ObjectAnimator.ofFloat(mIvCircle, "rotation", 360.0F, 0.0F);
        oa.setDuration(5000L);
        oa.setInterpolator(new LinearInterpolator());
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.start();
        mCircleOA = oa;
    }

    /**
     * Fades the tip text in over 3 s. Called by TipResetRunnable after a failed scan.
     */
    private void TextAnim() {
        AlphaAnimation alp = new AlphaAnimation(0F, 1F);//实例化渐变动画

        alp.setDuration(3000);//动画时间
        mTextView.startAnimation(alp);//我们的控件开始执行动画
        mTextView.setVisibility(View.VISIBLE);
    }

    private void startAnim() {
        // The sweep distance follows the finger image's height. With a height of 200 px the
        // scanner moves from -80 to +80 px in 500 ms and then back once, 1 s in all. fillAfter
        // holds it at the start position after the reverse.
        int height = mIvPress.getHeight();
        TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, (float) (-height * 0.4), (float) (height * 0.4));
        anim.setDuration(500L);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setFillAfter(true);
        mIvScanner.startAnimation(anim);
    }

    /**
     * The runnable posted is always mIvSuccessVisible, whatever view is passed, so removeCallbacks
     * must be called on that same view.
     */
    private void postVBgAnim(View view, int delayedTime) {
        view.postDelayed(mIvSuccessVisible, delayedTime);
    }

    public class SuccessVisibleRunnable implements Runnable {

        @Override
        public void run() {
            mIvSuccess.setVisibility(View.VISIBLE);
            // Goes from 0 to 1 in 166 ms and then reverses once, so the overlay flashes for 332 ms
            // and ends transparent while still VISIBLE.
            ObjectAnimator oa = ObjectAnimator.ofFloat(mIvSuccess, "alpha", 0.0F, 1.0F);
            oa.setDuration(166L);
            oa.setRepeatCount(1);
            oa.setRepeatMode(ValueAnimator.REVERSE);
            oa.start();
            mTextView.setTextColor(Color.parseColor("#5bf2f3"));
            mTextView.setText("Welcome!!!");
        }

    }


    class TouchListener implements View.OnTouchListener {

        /**
         * A single instance, so that ACTION_DOWN can cancel a reset still pending from the
         * previous release.
         */
        Runnable mTipReset = new TipResetRunnable();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTextView.setTextColor(Color.parseColor("#5bf2f3"));
                    mTextView.setText("Scanning...");
                    // A reset left from an earlier release would overwrite this scan's text.
                    mIvPress.removeCallbacks(mTipReset);
                    mIvRotateBg.begin();
                    mIvRotateBg.setImageResource(R.drawable.fidgetspinner_03);
                    mIvScanner.setVisibility(View.VISIBLE);
                    mLastMotionX = event.getRawX();
                    mLastMotionY = event.getRawY();
                    startAnim();
                    // The success flash and the unlock share the same 834 ms delay. MOVE past the
                    // limit, UP and CANCEL all remove them, so an early release, drift or cancelled
                    // gesture prevents the unlock.
                    postVBgAnim(mIvSuccess, 500 + 334);
                    mIvPress.postDelayed(mLongPressRunnable, 500 + 334);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The check is against the down point on each axis separately. A press at
                    // (100, 100) that moves to (151, 100) fails, while one that moves to (150,
                    // 150) still counts as held.
                    if (Math.abs(mLastMotionX - event.getRawX()) > 50 ||
                            Math.abs(mLastMotionY - event.getRawY()) > 50) {
                        // There is no early exit after failing, so later moves past the limit
                        // repeat the same updates.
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
                    mIvRotateBg.end();
                    mIvRotateBg.setImageResource(R.drawable.fidgetspinner_04);
                    mIvPress.removeCallbacks(mLongPressRunnable);
                    // Cleared so the next press starts with no drift recorded.
                    isMoved = false;
                    mIvScanner.clearAnimation();
                    mIvScanner.setVisibility(View.GONE);
                    mIvSuccess.removeCallbacks(mIvSuccessVisible);
                    mTextView.setTextColor(Color.RED);
                    mTextView.setText("Granted faild");
                    // 500 ms after a release, unless a new press comes first, the prompt is restored
                    // and fades in over 3 s.
                    mIvPress.postDelayed(mTipReset, 500L);
                    break;
            }
            // Returns true to consume the event, which keeps MOVE, UP and CANCEL coming to this
            // listener after DOWN.
            return true;
        }

        class TipResetRunnable implements Runnable {
            @Override
            public void run() {
                mTextView.setTextColor(Color.parseColor("#5bf2f3"));
                mTextView.setText("Press finger to unlock");
                TextAnim();
            }

        }


    }


    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            // A drift already removes this runnable. The flag is a second guard in case it runs
            // anyway.
            if (!isMoved) {
                unlock();
            }
        }
    }
}
