/*
 * Lists suit choices: every asset under "SuitImages" first, then the thumb.jpg of each entry in
 * the internal "suitimages" folder, shown through the adapter with a shared image loader set up
 * here. A tap in "issuit" mode returns the choice to the caller through setResult; otherwise it
 * starts the editor directly. Both paths tell asset items from local ones by comparing the
 * position with the asset count, so asset items must stay at the front of the list. Local items
 * are passed on as the path of their parent folder.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import java.io.IOException;
import java.util.ArrayList;

public class Lucy_Morris_SuitGridActivity extends Activity {

    GridView gvSuits;
    String[] SuitAssetsData;
    public Lucy_Morris_SuitAdapter adapter;
    ImageView btnBack;
    boolean isSuit;
    ArrayList<Lucy_Morris_SuitModel> suitList = new ArrayList<>();
    ImageLoader imgLoader;
    public static String sname;
    TextView txtLable;
    InterstitialAd entryInterstitialAd;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.lucy_morris_activity_suit_grid);
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);
        AdView bannerAdView = findViewById(R.id.adView);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(bannerAdRequest);
        gvSuits = findViewById(R.id.gvSuits);
        // Runs before the local folders are added, so asset suits take the first indexes, which
        // itemClickOnGrid relies on.
        getSuitsFromAssets();
        txtLable = findViewById(R.id.txtLable);
        Typeface ty = Typeface.createFromAsset(getAssets(), "DylanGothic-Regular.ttf");
        txtLable.setTypeface(ty);
        isSuit = getIntent().getBooleanExtra("issuit", false);
        // Created when absent, so that listFiles on it does not return null just because the
        // folder is missing.
        File root = new File(getFilesDir() + "/suitimages");
        if (!root.exists()) {
            root.mkdirs();
        }
        File[] localList = root.listFiles();
        if (localList != null) {
            for (File path : localList) {
                // Each entry is taken to be a folder that holds a thumb.jpg.
                suitList.add(new Lucy_Morris_SuitModel("file://" + path.getAbsolutePath() + "/thumb.jpg", true));
            }
        }
        // Must run before the adapter is built, because the adapter's getView uses this loader.
        initImageLoader();
        adapter = new Lucy_Morris_SuitAdapter(this, suitList, imgLoader);
        gvSuits.setAdapter(adapter);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Lucy_Morris_SuitGridActivity.this, Lucy_Morris_StartHomeActivity.class);
        startActivity(i);
        finish();
        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }
    }

    /**
     * Sets up the library's singleton with a weak-reference memory cache and default options that
     * cache in memory and on disk.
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

    /**
     * For example, density 2.75 and 10 dp give 27.5, which Math.round turns into 28 px.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    void getSuitsFromAssets() {

        try {
            // If the listing throws, the error is printed and SuitAssetsData stays null for the
            // loop below.
            SuitAssetsData = getAssets().list("SuitImages");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < SuitAssetsData.length; i++) {
            SuitAssetsData[i] = "SuitImages/" + SuitAssetsData[i];
            suitList.add(new Lucy_Morris_SuitModel("assets://" + SuitAssetsData[i], true));
        }
    }

    public void itemClickOnGrid(int position) {
        if (isSuit) {
            Lucy_Morris_SuitModel item = suitList.get(position);
            // This File is used only for local items, whose URI path ends in /thumb.jpg.
            final File f = new File(Uri.parse(item.SuitPath).getPath());
            if (item.IsAvailable) {
                final Intent it = new Intent(this, Lucy_Morris_SuitEditorActivity.class);
                // Positions below the asset count are asset suits and are sent by index; the
                // others are sent as the folder that holds their thumb.jpg.
                if (position < SuitAssetsData.length) {
                    it.putExtra("fromAsset", true);
                    it.putExtra("position", position);
                } else {
                    it.putExtra("dirPath", f.getParentFile().getAbsolutePath());
                }
                // The intent carries the result data, which the editor reads as "position" or
                // "dirPath".
                setResult(RESULT_OK, it);
                finish();

            }
        } else {
            Lucy_Morris_SuitModel item = suitList.get(position);
            final File f = new File(Uri.parse(item.SuitPath).getPath());
            if (item.IsAvailable) {
                final Intent it = new Intent(this, Lucy_Morris_SuitEditorActivity.class);
                if (position < SuitAssetsData.length) {
                    it.putExtra("fromAsset", true);
                    it.putExtra("position", position);
                } else {
                    it.putExtra("dirPath", f.getParentFile().getAbsolutePath());
                }
                startActivity(it);
                finish();
            }
        }

    }
}
