/*
 * Shows the app's saved JPEG files in a grid, with banner and interstitial ads. onCreate starts
 * the ad loads and sets up the shared ImageLoader, then runs LoadCreationImages. That task scans a
 * folder named after app_name in external storage on a background thread. On the UI thread it puts
 * the paths into a new Lucy_Morris_GalleryImageAdapter. Back goes to the home screen and shows the
 * interstitial if it has loaded by then.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Lucy_Morris_MyCreationGridActivity extends Activity {

	GridView gvCreationList;
	ArrayList<String> imgList;
	/**
	 * Replaced on every load and held statically, so it can be reached without a reference to this
	 * activity.
	 */
	public static Lucy_Morris_GalleryImageAdapter adapter;
	ImageLoader imgLoader;
	ImageView btn_back;
	InterstitialAd entryInterstitialAd;
	TextView txtMyCreation;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.lucy_morris_activity_mycreation_grid);

		// Loaded on entry but shown only from onBackPressed, and only if it has finished loading
		// by then.
		entryInterstitialAd = new InterstitialAd(Lucy_Morris_MyCreationGridActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		
		
		AdView bannerAdView = findViewById(R.id.adView);
		AdRequest bannerAdRequest = new AdRequest.Builder().build();
		bannerAdView.loadAd(bannerAdRequest);

		// Runs before LoadCreationImages, so imgLoader is set when the task hands it to the
		// adapter.
		initImageLoader();

		gvCreationList = findViewById(R.id.gvCreationImages);

		txtMyCreation = findViewById(R.id.txtMyCreation);
		Typeface ty = Typeface.createFromAsset(getAssets(),"DylanGothic-Regular.ttf");
		txtMyCreation.setTypeface(ty);
		
		new LoadCreationImages().execute();
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initImageLoader() {

		Log.d("test", "init image loader");
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail memory.
		// Images fade in over 100 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		// WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; home is then started explicitly and the ad
		// shown over it.
		super.onBackPressed();
		Intent i = new Intent(Lucy_Morris_MyCreationGridActivity.this, Lucy_Morris_StartHomeActivity.class);
		startActivity(i);
		finish();
		
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	class LoadCreationImages extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {

			// No dialog is shown for an activity that is already closing. pd then stays null, and
			// onPostExecute checks for that.
			if (!Lucy_Morris_MyCreationGridActivity.this.isFinishing()) {
				pd = new ProgressDialog(Lucy_Morris_MyCreationGridActivity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_name);

			// A new list on every run. If the folder does not exist, the list stays empty and the
			// grid shows nothing.
			imgList = new ArrayList<String>();
			File directory = new File(path);

			if (directory.exists()) {
				String[] FileList = directory.list();
				// list() gives null when the folder can't be read or is a file; that lists nothing.
				if (FileList == null) {
					FileList = new String[0];
				}

				for (String file : FileList) {
					File imageFile = new File(directory.getPath() + "/" + file);
					// The check is case-sensitive and needs no dot: "a.jpg" is kept, while "b.JPG"
					// and "c.jpeg" are skipped.
					if (imageFile.getName().endsWith("jpg")) {
						imgList.add(imageFile.getPath());
					}
				}
				// All paths share one directory, so the order is reverse string order of file
				// names: "img_3.jpg" comes before "img_20.jpg", because '3' > '2'.
				Collections.sort(imgList, Collections.reverseOrder());
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// pd is null when the activity was finishing at pre-execute time.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			adapter = new Lucy_Morris_GalleryImageAdapter(Lucy_Morris_MyCreationGridActivity.this, imgList, imgLoader);
			gvCreationList.setAdapter(adapter);
		}
	}

}
