/*
 * Shows the images in the "Background" asset folder in a grid, with thumbnails loaded through
 * Universal Image Loader by BackgroundAdapter. Tapping an image decodes that asset, and SaveImage
 * scales it to the screen size and writes it as background.jpg to the same internal folder
 * MainActivity uses. It then updates "bg_path" and "wallpaper_from" and closes the screen.
 * Pressing back closes the screen and shows the interstitial if it has loaded.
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

import gps.joystick.adapter.BackgroundAdapter;
import gps.joystick.utils.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class SpinnerBackground extends Activity implements AdapterView.OnItemClickListener {

	TextView background_title;
	GridView background_grid;
	BackgroundAdapter adapter;
	List<String> frameList;
	ImageLoader imgLoader;
	private File fileTemp;
	Bitmap bit;
	ImageView background_back;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	int w, h;
	DisplayMetrics outMetrics;
	public static Bitmap bitmap;
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spinner_background);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest bannerRequest = new AdRequest.Builder().build();
		banAdView.loadAd(bannerRequest);

		// Keeps the display on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		outMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;

		prefs = PreferenceManager.getDefaultSharedPreferences(SpinnerBackground.this);
		edit = prefs.edit();

		findById();

		// The asset file names are listed once; the adapter and onItemClick both use this list, so
		// a grid position maps to the same file name in both.
		String[] files = null;
		try {
			files = getAssets().list("Background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		frameList = Arrays.asList(files);

		background_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initImageLoader();
		adapter = new BackgroundAdapter(SpinnerBackground.this, frameList, imgLoader);
		background_grid.setAdapter(adapter);

		// The temp file goes on external storage when it is mounted and in internal storage
		// otherwise; SaveImage deletes it once the background is written.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			fileTemp = new File(Environment.getExternalStorageDirectory(), Const.TEMP_FILE_NAME);
		} else {
			fileTemp = new File(getFilesDir(), Const.TEMP_FILE_NAME);
		}
	}

	public void findById() {
		background_back = (ImageView) findViewById(R.id.background_back);
		background_title = (TextView) findViewById(R.id.background_title);
		background_grid = (GridView) findViewById(R.id.background_list);
		background_grid.setOnItemClickListener(this);

		Typeface face = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
		background_title.setTypeface(face);
	}

	/**
	 * RGB_565 uses two bytes per pixel instead of four, and WeakMemoryCache lets the garbage
	 * collector reclaim cached thumbnails. Thumbnails fade in over 400 ms. The configuration is
	 * applied to the shared ImageLoader singleton.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400))
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions)
		.build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {
			bit = getBitmapFromAsset("Background",frameList.get(position));
		} catch (IOException e) {
			e.printStackTrace();
		}
		new SaveImage().execute();
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
		if(entryInterstitialAd.isLoaded()){
			entryInterstitialAd.show();
		}
	}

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
	 * Finds the largest power of two that keeps both halved dimensions at or above the requested
	 * size. Example: a 3000x4000 image (width x height) with a requested 1080x1920 gives half
	 * sizes 1500x2000; a factor of 1 passes the check and doubles to 2, then 1000 < 1920 ends the
	 * loop, so it returns 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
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
	 * Shows a dialog that cannot be cancelled while background.jpg is replaced on a background
	 * thread, then saves its path and closes the activity.
	 */
	private class SaveImage extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		File backgroundFile = null;

		String subDirName = getResources().getString(R.string.app_name);
		String dirPath = getFilesDir() + "/" + subDirName;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SpinnerBackground.this);
			pd.setMessage("Applying...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (dir != null) {
				if (dir.exists()) {
					backgroundFile = new File(dir, "background.jpg");
					if (backgroundFile.exists()) {
						backgroundFile.delete();
					}
				}
			}
			// bit was set by onItemClick just before execute; it is stretched to w x h without
			// filtering.
			Bitmap selectedImage = Bitmap.createScaledBitmap(bit, w, h, false);

			try {
				FileOutputStream fos = new FileOutputStream(backgroundFile);
				selectedImage.compress(Bitmap.CompressFormat.JPEG, 30, fos);   
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Removes the temp file chosen in onCreate, if it exists.
			if (fileTemp.exists()) {
				fileTemp.delete();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Dismisses the dialog first, then asks the media scanner to index the new file and
			// commits the new path before closing the screen.
			pd.dismiss();
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(backgroundFile));
			sendBroadcast(intent);

			edit.putBoolean("wallpaper_from", true);
			edit.putString("bg_path", backgroundFile.getPath());
			edit.commit();
			finish();
		}
	}
}
