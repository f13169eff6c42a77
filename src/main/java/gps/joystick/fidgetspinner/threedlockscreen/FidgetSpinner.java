/*
 * Shows a grid of spinner thumbnails listed from the "Spinner Thumb" asset folder and, when one is
 * tapped, copies four images of the matching theme into app-private storage and records their
 * paths in the default shared preferences. onCreate starts the ads, builds the image loader and
 * adapter, and picks a temp file location. onItemClick decodes the theme's bitmaps into fields,
 * then SaveImage writes those fields to PNG files off the main thread. When SaveImage finishes, it
 * stores the paths and closes the activity. The tapped grid position is used directly as the theme
 * folder number.
 */
package gps.joystick.fidgetspinner.threedlockscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gps.joystick.adapter.SpinnerAdapter;
import gps.joystick.utils.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class FidgetSpinner extends Activity implements AdapterView.OnItemClickListener {

	ImageView background_back;
	GridView background_grid;
	TextView background_title;
	SpinnerAdapter adapter;
	ImageLoader imgLoader;
	private File fileTemp;
	Bitmap b_round, b_finger;
	public static Bitmap bitmap;
	InterstitialAd entryInterstitialAd;

	/**
	 * Screen size in pixels, filled once in onCreate from the default display metrics.
	 */
	int w, h;
	DisplayMetrics outMetrics;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	/**
	 * Thumbnail file names from the "Spinner Thumb" asset folder, in listing order, handed to the
	 * adapter.
	 */
	List<String> frameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fidget_spinner);

		
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		// Create ad request
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading ad
		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest1=new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;

		prefs = PreferenceManager.getDefaultSharedPreferences(FidgetSpinner.this);
		edit = prefs.edit();

		findById();

		String[] assetList = null;

		try {
			assetList = getAssets().list("Spinner Thumb");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The asset list holds names relative to the folder, not full asset paths.
		frameList = Arrays.asList(assetList);

		background_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// The loader must be initialized before the adapter is built, because the adapter receives
		// this loader instance.
		initImageLoader();
		adapter = new SpinnerAdapter(FidgetSpinner.this, frameList, imgLoader);
		background_grid.setAdapter(adapter);

		// Uses external storage when it is mounted and internal files otherwise; SaveImage deletes
		// this file once the theme images are written.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			fileTemp = new File(Environment.getExternalStorageDirectory(),
					Const.TEMP_FILE_NAME);
		} else {
			fileTemp = new File(getFilesDir(), Const.TEMP_FILE_NAME);
		}
	}

	public void findById() {
		background_back = (ImageView) findViewById(R.id.background_back);
		background_title = (TextView) findViewById(R.id.background_title);
		background_grid = (GridView) findViewById(R.id.background_list);
		// Routes grid taps to this activity's onItemClick.
		background_grid.setOnItemClickListener(this);
		Typeface typ = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		background_title.setTypeface(typ);
	}

	/**
	 * Configures the shared ImageLoader singleton: RGB_565 uses 2 bytes per pixel instead of 4,
	 * and images fade in over 400 ms.
	 */
	private void initImageLoader() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Frames decoded on the main thread in onItemClick and read by SaveImage on its background
	 * thread; they are set before execute is called.
	 */
	Bitmap bit;
	Bitmap bit1;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	
		try {
			// For position 2, the asset path becomes "Spinner Theme/Theme2/fidgetspinner_00.png".
			bit = getBitmapFromAsset("Spinner Theme", position,
					"fidgetspinner_00.png");
			bit1 = getBitmapFromAsset("Spinner Theme", position,
					"fidgetspinner_01.png");
			b_round = getBitmapFromAsset("Spinner Theme", position, "round.png");
			b_finger = getBitmapFromAsset("Spinner Theme", position, "finger.png");

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Starts only after all four bitmaps are assigned, so the background task sees them.
		new SaveImage().execute();

	}

	@Override
	public void onBackPressed() {
		// The activity finishes first; the interstitial is shown afterwards only if it has already
		// loaded.
		finish();
		super.onBackPressed();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	/**
	 * Builds "folder/Theme<num>/name". An open failure is printed rather than rethrown, so only
	 * close can throw IOException to the caller.
	 */
	private Bitmap getBitmapFromAsset(String strFolderName, int num,
			String strName) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			istr = assetManager
					.open(strFolderName + "/" + "Theme" + num + "/" + strName);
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
	 * Doubles the sample size while both halved dimensions divided by it stay at or above the
	 * request. For a 2000x1000 image with a 500x250 request: the halves are 1000 and 500, 1
	 * becomes 2, then 4, and at 4 the check 250>=500 fails, so 4 is returned and the decoded size
	 * is 500x250.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * The file fields are assigned in doInBackground and read in onPostExecute. dirPath is a
	 * subfolder named after the app inside internal files.
	 */
	private class SaveImage extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		File file = null, file1 = null, round = null, finger = null;
		String subDirName = getResources().getString(R.string.app_name);
		String dirPath = FidgetSpinner.this.getFilesDir() + "/" + subDirName;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(FidgetSpinner.this);
			pd.setMessage("Applying...");
			// Non-cancelable so the dialog stays until writing completes and onPostExecute
			// dismisses it.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... urls) {

			File dir = new File(dirPath);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Old copies are deleted so each apply fully replaces the previously chosen theme's
			// files.
			if (dir != null && dir.exists()) {

				file = new File(dir, "spinner.png");
				if (file.exists()) {
					file.delete();
				}

				file1 = new File(dir, "spinner1.png");
				if (file1.exists()) {
					file1.delete();
				}

				round = new File(dir, "round.png");
				if (round.exists()) {
					round.delete();
				}

				finger = new File(dir, "finger.png");
				if (finger.exists()) {
					finger.delete();
				}

			}

			
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 30 has no effect on the output.
				bit.compress(Bitmap.CompressFormat.PNG, 30, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			try {
				FileOutputStream fos = new FileOutputStream(file1);
				bit1.compress(Bitmap.CompressFormat.PNG, 30, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			
			

			try {
				FileOutputStream fos = new FileOutputStream(round);
				b_round.compress(Bitmap.CompressFormat.PNG, 30, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				FileOutputStream fos = new FileOutputStream(finger);
				b_finger.compress(Bitmap.CompressFormat.PNG, 30, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Removes the temp file whose location was chosen in onCreate.
			if (fileTemp.exists()) {
				fileTemp.delete();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// Asks the media scanner to index the first written frame.
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			sendBroadcast(intent);

			// Other code reads these keys to find the chosen spinner images; commit writes
			// synchronously before the activity finishes.
			edit.putBoolean("spinner_from", true);
			edit.putString("spinner_path", file.getPath());
			edit.putString("spinner_path2", file1.getPath());
			edit.putString("spinner_circle", round.getPath());
			edit.putString("spinner_finger", finger.getPath());
			edit.commit();

			finish();
		}

	}

}
