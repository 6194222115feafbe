/*
 * The home screen. Start opens the suit grid and My Work opens the saved-creations grid. Each
 * button finishes this screen and shows the interstitial if it has loaded. A banner ad loads on
 * creation.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Lucy_Morris_StartHomeActivity extends Activity {
	ImageView btnStart, btnMyWork;
	InterstitialAd entryInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucy_morris_activity_start_home);
		
		// The request starts here. A tap before loading completes skips the ad, because isLoaded()
		// is still false.
		entryInterstitialAd = new InterstitialAd(Lucy_Morris_StartHomeActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		
		AdView bannerAdView = findViewById(R.id.adView);
		AdRequest bannerAdRequest = new AdRequest.Builder().build();
		bannerAdView.loadAd(bannerAdRequest);
		
		btnStart=findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Lucy_Morris_StartHomeActivity.this,Lucy_Morris_SuitGridActivity.class);
				startActivity(i);
				// Finishing removes home from the back stack. The creations and share screens
				// start it again explicitly from their onBackPressed.
				finish();
				
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
		
		btnMyWork=findViewById(R.id.btnMyWork);
		btnMyWork.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Lucy_Morris_StartHomeActivity.this,Lucy_Morris_MyCreationGridActivity.class);
				startActivity(i);
				finish();
				
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
	}

}
