/*
 * Puts a suit overlay over a user photo and saves the result. On create it decodes the asset suit
 * at the intent's position into imgSuit. The gallery button picks a photo, stores its URI in a
 * static on the utils class for the crop screen, and the cropped bitmap that screen leaves in the
 * utils bits becomes a zoomable view inside imgZoom. The sticker button reopens the grid for a
 * result that swaps the suit. Save and done run LoadSaveTask: it captures the frame on the UI
 * thread, then trims it and writes a JPEG in the background, then triggers a media scan and opens
 * the share screen.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lucy.morris.womenfancysareesuitphotoeditor.customimageviews.Lucy_Morris_CustomImageView;

public class Lucy_Morris_SuitEditorActivity extends Activity {

    ImageView btnBack, btnGallery, btnSticker, btnSave, btnDone;
    RelativeLayout imgZoom;
    Uri selectedImage;
    public static Uri mImageSavedUri;
    Lucy_Morris_CustomImageView ViewZoom;
    String path, applicationName, suitimgpath;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; BACK_FROM_ACTIVITY is
     * the code used for the crop screen.
     */
    public static final int RESULT_FROM_STICKER = 4;
    public static final int RESULT_FROM_GALLERY = 99;
    public static final int BACK_FROM_ACTIVITY = 98;
    public static final int RESULT_FROM_SUIT_GRID = 2;
    public boolean isCamera = false;
    public boolean isGallery = false;
    /**
     * Static, taken from the "dirPath" extra, which the grid sends only for suits from the local
     * folder.
     */
    static String destPath = "";
    Bitmap bitmap;
    /**
     * Index into suitAssetNames, from the "position" extra, with 0 as the default.
     */
    int selected = 0;
    private String[] suitAssetNames;
    ImageView imgSuit;
    FrameLayout frame;
    /**
     * The captured frame, written in onPreExecute and replaced by its trimmed copy in saveImage.
     */
    public static Bitmap selectedImg;
    File file;
    private ProgressDialog pd;
    TextView txtLable;
    InterstitialAd entryInterstitialAd;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.lucy_morris_activity_suit_editor);
        // Loaded once here; the handlers below show it only if isLoaded() is already true.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);
        txtLable = findViewById(R.id.txtLable);
        Typeface ty = Typeface.createFromAsset(getAssets(), "DylanGothic-Regular.ttf");
        txtLable.setTypeface(ty);
        applicationName = getResources().getString(R.string.app_name);
        // Makes sure the app-named folder exists before saveImage writes into it.
        createFolders();
        try {
            // If listing fails, suitAssetNames stays null and the decode below throws.
            suitAssetNames = getAssets().list("SuitImages");
        } catch (IOException e) {

        }
        // Local-folder picks carry no position, so they fall back to index 0 and show the first
        // asset suit.
        selected = getIntent().getIntExtra("position", 0);
        destPath = getIntent().getStringExtra("dirPath");
        try {
            // The grid's position indexes the same "SuitImages" asset listing, so both lists must
            // be in the same order.
            InputStream suitStream = getApplicationContext().getAssets().open("SuitImages/" + suitAssetNames[selected]);
            bitmap = BitmapFactory.decodeStream(suitStream);
            suitStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgZoom = findViewById(R.id.imgZoom);
        imgSuit = findViewById(R.id.imgSuit);
        frame=findViewById(R.id.frame);
        btnGallery = findViewById(R.id.btnGallery);
        btnSticker = findViewById(R.id.btnSticker);
        btnSave = findViewById(R.id.btnSave);
        imgSuit.setImageBitmap(bitmap);
        btnDone=findViewById(R.id.btnDone);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGallery = true;
                // Picks from the external image store; the URI comes back in onActivityResult as
                // RESULT_FROM_GALLERY.
                Intent g = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                g.setType("image/*");
                startActivityForResult(g, RESULT_FROM_GALLERY);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Lucy_Morris_SuitEditorActivity.this, Lucy_Morris_SuitGridActivity.class);
                // With "issuit" set, the grid returns its choice through setResult instead of
                // starting a new editor.
                i.putExtra("issuit", true);
                startActivityForResult(i, RESULT_FROM_SUIT_GRID);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save and done both start a fresh LoadSaveTask, so each tap writes a new file.
                new LoadSaveTask().execute();
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadSaveTask().execute();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the home screen is then started, and the ad
        // is shown only if it is loaded.
        super.onBackPressed();
        Intent i = new Intent(Lucy_Morris_SuitEditorActivity.this, Lucy_Morris_StartHomeActivity.class);
        startActivity(i);
        finish();
        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }
    }

    /**
     * strName is a path relative to the assets root; if open fails, the error is printed and the
     * null stream goes to the decoder.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(istr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK outcomes for the gallery and crop codes are handled here; a cancelled
        // pick does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Back from the crop screen, which leaves its bitmap in the utils bits; any
                // earlier zoom view is removed before the new one is added.
                case BACK_FROM_ACTIVITY:
                    if (Lucy_Morris_Utils.bits != null) {
                        imgZoom.removeAllViews();
                        ViewZoom = new Lucy_Morris_CustomImageView(this, Lucy_Morris_Utils.bits);
                        imgZoom.addView(ViewZoom);
                    }
                    break;
                case RESULT_FROM_GALLERY:
                        // The crop screen reads this URI from the utils static, not from the
                        // intent.
                        selectedImage = data.getData();
                        Lucy_Morris_Utils.selectedImageUri = selectedImage;
                        Intent intent = new Intent(Lucy_Morris_SuitEditorActivity.this, Lucy_Morris_Crop_ImageActivity.class);
                        intent.putExtra("isFromMain", false);
                        intent.putExtra("camera", "gallery");
                        // Started for BACK_FROM_ACTIVITY so that its result reaches the first case
                        // above.
                        startActivityForResult(intent, BACK_FROM_ACTIVITY);
                    break;
            }
        }
        // The suit grid result is handled outside the switch; it still needs RESULT_OK and
        // non-null data.
        if (requestCode == RESULT_FROM_SUIT_GRID) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Asset picks carry a position; local picks carry only dirPath, so selected
                    // resets to 0.
                    selected = data.getIntExtra("position", 0);
                    destPath = data.getStringExtra("dirPath");
                    try {
                        InputStream suitStream = getApplicationContext().getAssets().open("SuitImages/" + suitAssetNames[selected]);
                        bitmap = BitmapFactory.decodeStream(suitStream);
                        suitStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imgSuit.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * Returns false on any failure. It runs off the main thread and writes selectedImg, which
     * LoadSaveTask captured from the frame on the UI thread.
     */
    private boolean saveImage() {
        boolean result = true;
        // For example <external root>/<app name>/Image_<current millis>.jpg; the millisecond stamp
        // keeps names distinct, and any file with the same name is deleted first.
        path = Environment.getExternalStorageDirectory() + "/" + applicationName + "/Image_" + System.currentTimeMillis() + ".jpg";
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            mImageSavedUri = Uri.parse("file://" + file.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            // Trimming drops the empty border before the frame is written as JPEG at quality 80.
            selectedImg = TrimBitmap(selectedImg);
            selectedImg.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();

            // Asks the media scanner to index the new file as image/jpg, with no completion
            // callback; refreshGallery then sends the scan broadcast as well.
            MediaScannerConnection.scanFile(
                    this,
                    new String[]{file.getAbsolutePath()},
                    new String[]{"image/jpg"},
                    null
            );
            refreshGallery(file);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Broadcasts a media scan request for this one file.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Crops to the box of pixels that are not fully transparent black (value 0), edges included:
     * found columns 10..20 give width 11.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        // Four scans, each stopped at its first pixel that is not 0: leftmost column, rightmost
        // column, top row, bottom row. For example, content in columns 10..20 and rows 5..8 gives
        // a crop at (10, 5) of 11 x 4.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        boolean breakWhileY = false, breakWhileX = false;
        // The labelled break leaves both loops at once, as soon as the first match is found.
        outerloop:
        for (int x = 0; x < imgWidth && !breakWhileY; x++) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    smallX = x;
                    breakWhileY = true;
                    break outerloop;
                }
            }
        }
        outerloop:
        for (int x = imgWidth - 1; x >= 0 && !breakWhileX; x--) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    largeX = x;
                    breakWhileX = true;
                    break outerloop;
                }
            }
        }
        // The flags are reset so the row scans can reuse them.
        breakWhileX = false;
        breakWhileY = false;
        outerloop:
        for (int y = 0; y < imgHeight && !breakWhileY; y++) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    smallY = y;
                    breakWhileY = true;
                    break outerloop;
                }
            }
        }
        outerloop:
        for (int y = imgHeight - 1; y >= 0 && !breakWhileX; y--) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    largeY = y;
                    breakWhileX = true;
                    break outerloop;
                }
            }
        }
        // If every pixel is 0, all bounds stay 0, so the result is the 1x1 corner.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        return bmp;
    }

    /**
     * Returns the app-named folder under the external storage root, or the root itself when the
     * base is null or mkdirs fails.
     */
    private File createFolders() {
        File baseDir;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }
        File appFolder;
        if (baseDir == null) {
            appFolder = Environment.getExternalStorageDirectory();
        } else {
            appFolder = new File(baseDir, applicationName);
            if (!appFolder.exists()) {
                if (!appFolder.mkdirs()) {
                    appFolder = Environment.getExternalStorageDirectory();
                }
            }
        }
        return appFolder;
    }

    /**
     * Runs the save: onPreExecute on the UI thread, saveImage in doInBackground, then
     * onPostExecute back on the UI thread.
     */
    private class LoadSaveTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            // The views belong to the UI thread, so the frame is captured here, not in saveImage.
            frame.postInvalidate();
            // The frame's drawing cache is built, and its bitmap is taken before the cache is
            // disabled and destroyed.
            frame.setDrawingCacheEnabled(true);
            frame.buildDrawingCache();
            Bitmap bm = Bitmap.createBitmap(frame.getDrawingCache());
            frame.setDrawingCacheEnabled(false);
            frame.destroyDrawingCache();
            selectedImg = bm;
            // The progress dialog cannot be cancelled, so it blocks input until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(Lucy_Morris_SuitEditorActivity.this);
            pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
            pd.setInverseBackgroundForced(true);
            pd.setMessage("Processing...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // A failed save clears path, so no share screen opens and no success is reported.
            if (!saveImage()) {
                path = null;
            }
            return null;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // From KitKat on, only the saved file is broadcast for scanning; older versions get a
            // media-mounted broadcast for the whole external storage root.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                Lucy_Morris_SuitEditorActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                Lucy_Morris_SuitEditorActivity.this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // Opens the share screen with the saved path and finishes the editor; a null path
            // means the save failed.
            if (path != null) {
                Intent in = new Intent(getApplicationContext(), Lucy_Morris_ShareImageActivity.class);
                in.putExtra("ImagePath", path);
                startActivity(in);
                finish();
                Toast.makeText(getApplicationContext(), "Image Saved in " + applicationName + " Folder in sd card", Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed whether the save worked or not.
            pd.dismiss();
        }

    }
}
