package gps.joystick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gps.joystick.fidgetspinner.threedlockscreen.R;
import gps.joystick.utils.Battery;

public class PowerConnectionReceiver extends BroadcastReceiver {

	Context con;
	/**
	 * Ten battery images, one per step of ten percent.
	 */
	private  int[] arr_img = {R.drawable.bet_1,R.drawable.bet_2,
			R.drawable.bet_3,
			R.drawable.bet_4,R.drawable.bet_5,R.drawable.bet_6,R.drawable.bet_7,
			R.drawable.bet_8, R.drawable.bet_9,R.drawable.bet_10};
	private TextView battery_text;

	private RelativeLayout battery_rel;
	private ImageView battery_imag;

	/**
	 * Class constructor.
	 *
	 * @param textView
	 *            to show the percentage of current charge of the device.
	 * @param rel
	 *            of the main layout.
	 * @param img
	 *            for the battery.
	 *
	 */
	public PowerConnectionReceiver(TextView textView, RelativeLayout rel,ImageView img) {
		battery_text = textView;

		battery_rel = rel;
		battery_imag = img;

	}

	/**
	 * Method for setting battery icon from xml animation file.
	 *
	 *
	 */
	void startChargingAnimation() {
		// The battery_anim background must be an AnimationDrawable for the cast below.
		battery_imag.setBackgroundResource(R.drawable.battery_anim);
		AnimationDrawable frameAnimation = (AnimationDrawable) battery_imag
				.getBackground();
		frameAnimation.start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// A missing level extra reads as 0.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			battery_text.setText(level + "%");
			// Maps the level to an index into arr_img. For example, 57 gives 4, 100 gives 9 and 0
			// to 19 give 0.
			int imageIndex = level / 10;
			if (level >= 10)
				imageIndex = level / 10 - 1;
			// When this returns true, 100 shows the last image and any lower level runs the frame
			// animation instead of a fixed image.
			if (Battery.isCharging(context)) {
				if (level == 100) {
					battery_imag
							.setBackgroundResource(arr_img[9]);
				} else {
					startChargingAnimation();
				}
			} else {
				battery_imag.setVisibility(View.VISIBLE);
				battery_imag
						.setBackgroundResource(arr_img[imageIndex]);
			}
		}
	}
}
