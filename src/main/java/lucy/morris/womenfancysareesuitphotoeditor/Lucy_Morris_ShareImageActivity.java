/*
 * Shows the edited image and lets the user share or delete it, with banner and interstitial ads.
 * The bitmap comes from the static Lucy_Morris_SuitEditorActivity.selectedImg. The share path
 * comes from the "ImagePath" extra, and the delete path from
 * Lucy_Morris_SuitEditorActivity.mImageSavedUri. These three are read separately, so each action
 * works on the file they name. Back and a successful delete both lead to the home screen.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Lucy_Morris_ShareImageActivity extends Activity {

	ImageView iv_image, btnShare, btnBack, btnDelete;
	String imgPath;
	InterstitialAd entryInterstitialAd;
	TextView share_title;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		setContentView(R.layout.lucy_morris_activity_share_image);

		 entryInterstitialAd = new InterstitialAd(Lucy_Morris_ShareImageActivity.this);
		 entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		 AdRequest adRequest = new AdRequest.Builder().build();
		 entryInterstitialAd.loadAd(adRequest);
		
		AdView bannerAdView = findViewById(R.id.adView);
		AdRequest bannerAdRequest = new AdRequest.Builder().build();
		bannerAdView.loadAd(bannerAdRequest);
		
		iv_image = findViewById(R.id.iv_image);

		btnShare = findViewById(R.id.btnShare);
		btnDelete = findViewById(R.id.btnDelete);
		share_title=findViewById(R.id.share_title);
		
		Typeface ty = Typeface.createFromAsset(getAssets(),"DylanGothic-Regular.ttf");
		share_title.setTypeface(ty);
		
		// If the extra is absent, imgPath is null and a share tap fails when the File is built
		// from it.
		imgPath = getIntent().getStringExtra("ImagePath");
		iv_image.setImageBitmap(Lucy_Morris_SuitEditorActivity.selectedImg);
		
		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appname = getResources().getString(R.string.app_name);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appname);

				Uri screenshotUri = Uri.fromFile(new File(imgPath));

				sharingIntent.setType("image/jpg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

				// The chooser appears even if the user has set a default share target.
				startActivity(Intent.createChooser(sharingIntent, "Share Image"));
				
				
				// The ad appears right after the chooser is launched, not after sharing completes.
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
		
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button deletes; the negative one just dismisses the dialog.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteFile();

							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// Nothing.
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Lucy_Morris_ShareImageActivity.this);
				builder.setMessage("Delete this Photo?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
				
				// The interstitial appears as soon as the dialog opens, before the user answers.
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});		
	}

	/**
	 * Deletes the file named by the editor's saved URI. On success it shows a toast and opens home
	 * with CLEAR_TOP. On failure it only logs, and a missing file does nothing. The closing
	 * finish() runs in every case, so the screen closes even when nothing was deleted.
	 */
	public void deleteFile() {
		String pathdel = Lucy_Morris_SuitEditorActivity.mImageSavedUri.getPath();

		File fdelete = new File(pathdel);
		if (fdelete.exists()) {
			if (fdelete.delete()) {
				Log.e("-->", "file Deleted :" + pathdel);
				Toast.makeText(getApplicationContext(),"Delete Successfully..", Toast.LENGTH_LONG).show();
				finish();
				Intent in = new Intent(Lucy_Morris_ShareImageActivity.this, Lucy_Morris_StartHomeActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			} else {
				Log.e("-->", "file not Deleted :" + pathdel);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back step finishes this screen; home is then started explicitly and the ad
		// shown if ready.
		super.onBackPressed();
		Intent i = new Intent(Lucy_Morris_ShareImageActivity.this, Lucy_Morris_StartHomeActivity.class);
		startActivity(i);
		finish();
		
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}
}
