/*
 * Image view that spins in three stages, each an ObjectAnimator on its rotation property.
 * startDefaultRotate begins a slow endless spin. begin cancels that spin and plays a 500 ms
 * accelerating full turn; when it ends, a 500 ms decelerating full turn follows, and its end
 * restarts the slow spin. end cancels the speed-up, and the cancel listener then coasts on for as
 * long as the speed-up had run. Each stage starts from the current rotation, so no jump shows
 * between stages.
 */
package gps.joystick.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    private ObjectAnimator mDefaultRotateOA;
    /**
     * Degrees covered by one speed-up or decelerate stage; the cancel coast scales this by the
     * elapsed time.
     */
    private float mDefaultRotation = 360f;
    private ObjectAnimator mSpeedUpOA;
    private ObjectAnimator mDecelerateOA;
    /**
     * Set when the speed-up is cancelled; minus mStartTime, set when the speed-up starts, it gives
     * the coast length in ms.
     */
    private long mCancelTime;
    private long mStartTime;
    private static final String TAG = "abc";

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void startDefaultRotate() {
        // A hardware layer lets the rotation change each frame without redrawing the image
        // content.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // 3600° over 40000 ms is a steady 90° per second; each restart jumps back 3600°, a whole
        // number of turns, so the loop shows no jump.
        mDefaultRotateOA = ObjectAnimator.ofFloat(this, "rotation", getRotation(), getRotation() + 360 * 10);
        mDefaultRotateOA.setDuration(40000);
        mDefaultRotateOA.setRepeatMode(ValueAnimator.RESTART);
        mDefaultRotateOA.setRepeatCount(ValueAnimator.INFINITE);
        mDefaultRotateOA.setInterpolator(new LinearInterpolator());
        mDefaultRotateOA.start();
    }

    public void begin() {
        // mDefaultRotateOA must already exist, so startDefaultRotate has to be called before
        // begin.
        mDefaultRotateOA.cancel();
        Log.i(TAG, "begin");
        if (mSpeedUpOA != null && mSpeedUpOA.isRunning()) {
            // Cancelling fires SpeedUpListener.onAnimationCancel, which starts a coast from the
            // current angle.
            mSpeedUpOA.cancel();
            Log.i(TAG, "mSpeedUpOA.cancel");
        }
        if (mDecelerateOA != null && mDecelerateOA.isRunning()) {
            mDecelerateOA.cancel();
        }
        mSpeedUpOA = ObjectAnimator.ofFloat(this, "rotation", getRotation(), getRotation() + mDefaultRotation);
        mSpeedUpOA.setDuration(500);
        mSpeedUpOA.setInterpolator(new AccelerateInterpolator());
        mSpeedUpOA.addListener(new SpeedUpListener());
        mSpeedUpOA.start();
    }

    public void end() {
        // mSpeedUpOA is only set by begin, so end must follow a begin; Animator.cancel reports
        // onAnimationCancel and then onAnimationEnd to the listener.
        mSpeedUpOA.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The default turn repeats without end and each speed-up ends by starting it again, so
        // all three stop, without their listeners, once the view leaves its window.
        for (ObjectAnimator oa : new ObjectAnimator[] {mDefaultRotateOA, mSpeedUpOA, mDecelerateOA}) {
            if (oa != null) {
                oa.removeAllListeners();
                oa.cancel();
            }
        }
    }

    class SpeedUpListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            mStartTime = System.currentTimeMillis();
            Log.i(TAG, "mSpeedUpOA.onStart");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.i(TAG, "mSpeedUpOA.onEnd");
            mDecelerateOA = ObjectAnimator.ofFloat(RotateImageView.this, "rotation", getRotation(), getRotation() + mDefaultRotation);
            mDecelerateOA.setDuration(500);
            mDecelerateOA.setInterpolator(new DecelerateInterpolator());
            mDecelerateOA.addListener(new DecelerateListener());
            mDecelerateOA.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.i(TAG, "mSpeedUpOA.onCancel");
            mCancelTime = System.currentTimeMillis();
            long dt = mCancelTime - mStartTime;
            // Coasts as far as the speed-up would cover in the same time at full rate: cancelled
            // after 250 ms, r is the current angle plus 250/500 × 360 = 180°, spread over 250 ms
            // with deceleration.
            float r = getRotation() + dt / 500f * mDefaultRotation;
            ObjectAnimator oa = ObjectAnimator.ofFloat(RotateImageView.this, "rotation", getRotation(), r);
            oa.setDuration(dt);
            oa.setInterpolator(new DecelerateInterpolator());
            oa.start();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.i(TAG, "mSpeedUpOA.onRepeat");
        }

        class DecelerateListener implements Animator.AnimatorListener {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "mDecelerateOA.start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "mDecelerateOA.onEnd");
                // Returns to the slow endless spin from wherever the decelerating turn stopped.
                startDefaultRotate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.i(TAG, "mDecelerateOA.onCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.i(TAG, "mDecelerateOA.onRepeat");
            }
        }
    }
}
