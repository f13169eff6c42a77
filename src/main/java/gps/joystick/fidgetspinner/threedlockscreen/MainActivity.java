/*
 * Main settings screen: it loads a banner and an interstitial ad, sets a font on the labels, and
 * opens the background, spinner and app-list screens on tap, showing the interstitial afterwards
 * if one has loaded. Two toggles mirror the "ISAPPLOCK" and "ISLOCK" flags kept through
 * SharedPreferencesUtil and start or stop the matching services. The app-lock toggle also opens
 * LockActivity for a result, and onActivityResult sets the toggle from that result. On first
 * launch only, default theme images are decoded from assets, and SaveImage writes them to internal
 * storage and records their paths in the default shared preferences.
 */
package gps.joystick.fidgetspinner.threedlockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import gps.joystick.app.ApplicationList;
import gps.joystick.app.LockActivity;
import gps.joystick.app.MyAppLockService;
import gps.joystick.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity{

	Context con;
	TextView app_title,list_text,screen_text,app_text,background,f_spinner;
	LinearLayout app_list,rl_background,rl_f_spinner;
	/**
	 * Static, so each new instance of this screen replaces the views these fields point to.
	 */
	public static ToggleButton app_on_off,screen_on_off;
	Bitmap spinnerBitmap0,spinnerBitmap1,roundBitmap,fingerBitmap,backgroundBitmap;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	/**
	 * Screen size in pixels, filled in onCreate; SaveImage scales the default background to
	 * exactly this size.
	 */
	int w, h;
	DisplayMetrics outMetrics;
	/**
	 * Request code for LockActivity; onActivityResult only reacts to results that carry this code.
	 */
	public final int REQ_QUEANS = 111;
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest bannerRequest = new AdRequest.Builder().build();
		banAdView.loadAd(bannerRequest);

		con = this;

		// Must run before the SharedPreferencesUtil.get calls below that restore the toggle
		// states.
		SharedPreferencesUtil.init(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// One editor is shared by the toggle listener and by SaveImage.onPostExecute, and each of
		// them commits its own writes.
		edit = prefs.edit();

		outMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;

		Typeface main_face = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Regular.ttf");

		app_title = (TextView) findViewById(R.id.app_title);
		list_text = (TextView) findViewById(R.id.list_text);
		screen_text = (TextView) findViewById(R.id.screen_text);
		app_text = (TextView) findViewById(R.id.app_text);
		background = (TextView)findViewById(R.id.background);
		f_spinner = (TextView)findViewById(R.id.f_spinner);

		app_title.setTypeface(main_face);
		list_text.setTypeface(main_face);
		screen_text.setTypeface(main_face);
		app_text.setTypeface(main_face);
		background.setTypeface(main_face);
		f_spinner.setTypeface(main_face);

		app_list = (LinearLayout) findViewById(R.id.app_list);
		rl_background = (LinearLayout)findViewById(R.id.rl_background);
		rl_f_spinner = (LinearLayout)findViewById(R.id.rl_f_spinner);
		
		rl_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent list = new Intent(getApplicationContext(), SpinnerBackground.class);
				startActivity(list);
				if(entryInterstitialAd.isLoaded()){
					entryInterstitialAd.show();
				}
			}
		});
		
		rl_f_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent list = new Intent(getApplicationContext(), FidgetSpinner.class);
				startActivity(list);
				if(entryInterstitialAd.isLoaded()){
					entryInterstitialAd.show();
				}
			}
		});

		app_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent list = new Intent(getApplicationContext(), ApplicationList.class);
				startActivity(list);
				if(entryInterstitialAd.isLoaded()){
					entryInterstitialAd.show();
				}
			}
		});

		app_on_off = (ToggleButton) findViewById(R.id.app_on_off);
		screen_on_off = (ToggleButton) findViewById(R.id.screen_on_off);


		// The saved state is applied before the listener is attached, so restoring it does not
		// start services or open LockActivity again.
		if (SharedPreferencesUtil.get("ISAPPLOCK")) {
			app_on_off.setChecked(true);
		} else {
			app_on_off.setChecked(false);
		}
		// Turning the toggle on saves both flags, starts the lock service and asks LockActivity to
		// confirm the setting ("fromSet"). Turning it off clears both flags and stops the service.
		// The interstitial is shown in both cases.
		app_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPreferencesUtil.setBoolean("ISAPPLOCK", true);
					edit.putBoolean("startmylock", true);
					edit.commit();
					startService(new Intent(getApplicationContext(), MyAppLockService.class));
					Intent set = new Intent(getApplicationContext(), LockActivity.class);
					set.putExtra("fromSet", true);
					startActivityForResult(set, REQ_QUEANS);
				} else {
					SharedPreferencesUtil.setBoolean("ISAPPLOCK", false);
					edit.putBoolean("startmylock", false);
					edit.commit();
					stopService(new Intent(getApplicationContext(), MyAppLockService.class));
				}
				if(entryInterstitialAd.isLoaded()){
					entryInterstitialAd.show();
				}
			}
		});

		// As with the app toggle, the state is restored before the listener is added, so the
		// lockscreen service is not started just by opening this screen.
		if (SharedPreferencesUtil.get("ISLOCK")) {
			screen_on_off.setChecked(true);
		} else {
			screen_on_off.setChecked(false);
		}
		screen_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPreferencesUtil.setBoolean("ISLOCK", true);
					Lockscreen.getInstance(con).startLockscreenService();
				} else {
					SharedPreferencesUtil.setBoolean("ISLOCK", false);
					Lockscreen.getInstance(con).stopLockscreenService();
				}
			}
		});

		// On first launch, store the default spinner theme and background
		boolean isFirst = prefs.getBoolean("isFirst", true);
		// The key is missing on the first run, so the default of true applies. The flag is
		// committed before the images are saved, so this block runs at most once, even if the save
		// later fails.
		if(isFirst){
			edit.putBoolean("isFirst", false);
			edit.commit();

			// Open failures are caught inside getBitmapFromAsset, so the IOException here can only
			// come from closing the stream.
			try {
				spinnerBitmap0 = getBitmapFromAsset("Spinner Theme",0,"fidgetspinner_00.png");
				spinnerBitmap1 = getBitmapFromAsset("Spinner Theme",0,"fidgetspinner_01.png");
				roundBitmap = getBitmapFromAsset("Spinner Theme",0,"round.png");
				fingerBitmap = getBitmapFromAsset("Spinner Theme",0,"finger.png");
				backgroundBitmap = getBitmapFromAsset("Background","images_1.png");

			} catch (IOException e) {
				e.printStackTrace();
			}
			// The five bitmap fields are set before execute, and the background thread reads them
			// from there.
			new SaveImage().execute();
		}
	}
	/**
	 * Reads the asset at "name/strName", for example ("Background", "images_1.png") gives
	 * "Background/images_1.png". If opening fails, the stack trace is printed and decodeStream is
	 * given a null stream.
	 */
	private Bitmap getBitmapFromAsset(String name,String strName) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			istr = assetManager.open(name+"/"+strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap b = BitmapFactory.decodeStream(istr);
		if (istr != null) {
			istr.close();
		}
		return b;
	}
	/**
	 * Same as above, but with a theme folder in the path: ("Spinner Theme", 0, "round.png") reads
	 * "Spinner Theme/Theme0/round.png".
	 */
	private Bitmap getBitmapFromAsset(String name,int position,String strName) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			istr = assetManager.open(name+"/"+"Theme"+position+"/"+strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap b = BitmapFactory.decodeStream(istr);
		if (istr != null) {
			istr.close();
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the request was accepted, the toggle stays on; checking an already checked toggle
		// does not call the listener again. When it was cancelled, the toggle is turned off, which
		// calls the listener with false, so the flags are cleared and the service is stopped.
		if (requestCode == REQ_QUEANS && resultCode == Activity.RESULT_OK) {
			app_on_off.setChecked(true);
		} else if (requestCode == REQ_QUEANS && resultCode == Activity.RESULT_CANCELED) {
			app_on_off.setChecked(false);
		}
	}
	
	/**
	 * On a background thread, removes any earlier copies of the five files in
	 * <filesDir>/<app_name> and writes the background as JPEG and the four spinner images as PNG.
	 * Then, on the main thread, it stores their paths.
	 */
	private class SaveImage extends AsyncTask<Void, Void, Void> {
		File backgroundFile = null;
		File spinnerFile = null;
		File spinnerFile1 = null;
		File roundFile = null;
		File fingerFile = null;

		/**
		 * Field initializers run on the main thread when the task is created, before
		 * doInBackground starts.
		 */
		String subDirName = getResources().getString(R.string.app_name);
		String dirPath = getFilesDir() + "/" + subDirName;

		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(Void... params) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (dir != null) {
				// The File objects are only created when the directory exists; each existing file
				// is deleted first so it is written fresh.
				if (dir.exists()) {
					backgroundFile = new File(dir, "background.jpg");
					if (backgroundFile.exists()) {
						backgroundFile.delete();
					}
					spinnerFile = new File(dir, "spinner.png");
					if (spinnerFile.exists()) {
						spinnerFile.delete();
					}
					spinnerFile1 = new File(dir, "spinner1.png");
					if (spinnerFile1.exists()) {
						spinnerFile1.delete();
					}
					roundFile = new File(dir, "round.png");
					if (roundFile.exists()) {
						roundFile.delete();
					}
					fingerFile = new File(dir, "finger.png");
					if (fingerFile.exists()) {
						fingerFile.delete();
					}
					
				}
			}
			// The image is stretched to the exact screen size without filtering, for example to
			// 1080x1920, whatever its aspect ratio.
			Bitmap selectedImage = Bitmap.createScaledBitmap(backgroundBitmap, w, h, false);
			try {
				FileOutputStream fos = new FileOutputStream(backgroundFile);
				// JPEG at quality 30 trades image quality for a small file.
				selectedImage.compress(Bitmap.CompressFormat.JPEG, 30, fos);   
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				FileOutputStream fos = new FileOutputStream(spinnerFile);
				// PNG is lossless, so the quality value of 30 is ignored for this file and the
				// three that follow.
				spinnerBitmap0.compress(Bitmap.CompressFormat.PNG, 30, fos);   
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
						
			try {
				FileOutputStream fos = new FileOutputStream(spinnerFile1);
				spinnerBitmap1.compress(Bitmap.CompressFormat.PNG, 30, fos);   
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
						
			try {
				FileOutputStream fos = new FileOutputStream(roundFile);
				roundBitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);   
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			try {
				FileOutputStream fos = new FileOutputStream(fingerFile);
				fingerBitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);   
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Asks the media scanner to index the saved spinner image.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(spinnerFile));
			sendBroadcast(intent);
			
			// The two "_from" flags and the five path keys are saved in a single commit, after all
			// files have been written.
			edit.putBoolean("spinner_from", true);
			edit.putBoolean("wallpaper_from", true);
			edit.putString("bg_path", backgroundFile.getPath());
			edit.putString("spinner_path", spinnerFile.getPath());
			edit.putString("spinner_path2", spinnerFile1.getPath());
			edit.putString("spinner_circle", roundFile.getPath());
			edit.putString("spinner_finger", fingerFile.getPath());
			edit.commit();
		}
	}
}
