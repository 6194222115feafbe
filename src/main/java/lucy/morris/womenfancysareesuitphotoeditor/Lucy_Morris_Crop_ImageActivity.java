/*
 * Loads one photo into a crop view, lets the user pick a crop shape, and passes the cropped bitmap
 * on through the static Lucy_Morris_Utils.bits. The source is Lucy_Morris_Utils.selectedImageUri
 * when it is set; otherwise it is a temp.jpg file decoded through Lucy_Morris_AdjustBitmap. Each
 * shape button sets one CropMode on the view. Done runs CropTask, which stores the crop, then
 * either opens the suit editor or returns RESULT_OK to the caller. The "isFromMain" extra decides
 * which of these happens and also where back leads.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import lucy.morris.womenfancysareesuitphotoeditor.cropper.Lucy_Morris_CropImageView;

public class Lucy_Morris_Crop_ImageActivity extends Activity implements OnClickListener {

	Lucy_Morris_CropImageView cropImageView;
	ImageView imgdummy, btnDone, btnBack;
	int screenWidth;
	int screenHeight;
	Bitmap bmp;
	private File mFileTemp;
	Uri selectedImageUri;
	String ImagePath;
	/**
	 * Set from the "isFromMain" extra. When true, Done opens the suit editor and back opens the
	 * home screen. When false, both simply close this screen.
	 */
	Boolean isFromMain = false;
	ProgressDialog pd;

	TextView button3_4, button4_3, button9_16, button16_9, buttonCustom, buttonFree, buttonCircle,
			buttonShowCircleButCropAsSquare, buttonFitImage, button1_1, titleCrop,
			skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added here and cleared in onDestroy, so the screen stays awake only while this activity
		// exists.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lucy_morris_activity_crop_view);

		// Must follow setContentView, because it looks views up in the inflated layout, and
		// cropImageView is used further down.
		findById();
		// The screen size is used only as the bounds for decoding temp.jpg; it is passed height
		// first, then width.
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		isFromMain = getIntent().getBooleanExtra("isFromMain", false);
		// Copies the "camera" extra into the shared Lucy_Morris_Utils.camera; it becomes null when
		// the launching intent has no such extra.
		Lucy_Morris_Utils.camera = getIntent().getStringExtra("camera");
		String camera = Lucy_Morris_Utils.camera;

		titleCrop = findViewById(R.id.titleCrop);
		Typeface ty = Typeface.createFromAsset(getAssets(),
				"DylanGothic-Regular.ttf");
		titleCrop.setTypeface(ty);

		// A URI left in the shared field takes priority over the temp file.
		if (Lucy_Morris_Utils.selectedImageUri != null) {
			selectedImageUri = Lucy_Morris_Utils.selectedImageUri;

			try {
				bmp = useImage(selectedImageUri);
				// The copy gives a mutable ARGB_8888 bitmap. If the image can't be read or decoded,
				// the screen closes and the caller gets RESULT_CANCELED.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}

		} else {
			// temp.jpg is looked for in the external storage root when that storage is mounted,
			// and in the app's private files directory otherwise.
			String storageState = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				mFileTemp = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
			} else {
				mFileTemp = new File(getFilesDir(), "temp.jpg");
			}

			bmp = Lucy_Morris_AdjustBitmap.decodeFile(mFileTemp, screenHeight,
					screenWidth);
			bmp = Lucy_Morris_AdjustBitmap.adjustImageOrientation(mFileTemp,
					bmp);
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}

		// finish() in the catch does not return, so this line still runs with whatever bmp holds.
		cropImageView.setImageBitmap(bmp);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {

		// FLAG_ACTIVITY_CLEAR_TOP closes anything stacked above an existing home instance instead
		// of piling another home on top.
		if (isFromMain) {
			finish();
			Intent in = new Intent(Lucy_Morris_Crop_ImageActivity.this,
					Lucy_Morris_StartHomeActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		} else {
			finish();
		}
	}

	/**
	 * Wires ten shape buttons to this activity's onClick. Back goes through onBackPressed, so the
	 * on-screen button and the system back key behave alike. Each Done tap starts a new CropTask.
	 */
	void findById() {
		cropImageView = findViewById(R.id.cropImageView);
		imgdummy = findViewById(R.id.mydumy);
		button3_4 = findViewById(R.id.button3_4);
		button4_3 = findViewById(R.id.button4_3);
		button9_16 = findViewById(R.id.button9_16);
		button16_9 = findViewById(R.id.button16_9);
		buttonCustom = findViewById(R.id.buttonCustom);
		buttonFree = findViewById(R.id.buttonFree);
		buttonCircle = findViewById(R.id.buttonCircle);
		buttonShowCircleButCropAsSquare = findViewById(R.id.buttonShowCircleButCropAsSquare);
		buttonFitImage = findViewById(R.id.buttonFitImage);
		button1_1 = findViewById(R.id.button1_1);

		button3_4.setOnClickListener(this);
		button4_3.setOnClickListener(this);
		button9_16.setOnClickListener(this);
		button16_9.setOnClickListener(this);
		buttonCustom.setOnClickListener(this);
		buttonFree.setOnClickListener(this);
		buttonCircle.setOnClickListener(this);
		buttonShowCircleButCropAsSquare.setOnClickListener(this);
		buttonFitImage.setOnClickListener(this);
		button1_1.setOnClickListener(this);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 500);

		btnDone = findViewById(R.id.btnDone);
		btnBack = findViewById(R.id.btnback);

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new CropTask().execute();
			}
		});

	}

	/**
	 * The cropped bitmap is read in doInBackground off the UI thread. The next screen is chosen in
	 * onPostExecute, which runs back on the UI thread.
	 */
	private class CropTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Lucy_Morris_Utils.bits = cropImageView.getCroppedBitmap();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The editor intent carries no extras; the crop result is left only in
			// Lucy_Morris_Utils.bits.
			if (isFromMain) {
				Lucy_Morris_Crop_ImageActivity.this.finish();
				Intent in = new Intent(Lucy_Morris_Crop_ImageActivity.this,
						Lucy_Morris_SuitEditorActivity.class);
				startActivity(in);
				finish();
			} else {
				// The result intent is empty, so a caller that gets RESULT_OK has to read the
				// bitmap from Lucy_Morris_Utils.bits.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Queries the MediaStore DATA column for the URI and returns it from the first row. If the
	 * query finds no rows, moveToFirst returns false and getString then throws. The cursor is
	 * closed in every case by the finally block.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each button id maps to exactly one CropMode; any other id leaves the mode unchanged.
		switch (v.getId()) {

		case R.id.button3_4:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.RATIO_3_4);
			break;
		case R.id.button4_3:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.RATIO_4_3);
			break;
		case R.id.button9_16:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.RATIO_9_16);
			break;
		case R.id.button16_9:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.RATIO_16_9);
			break;
		case R.id.buttonCustom:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.CUSTOM);
			break;
		case R.id.buttonFree:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.FREE);
			break;
		case R.id.buttonCircle:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.CIRCLE);
			break;
		case R.id.buttonShowCircleButCropAsSquare:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.CIRCLE_SQUARE);
			break;
		case R.id.buttonFitImage:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.FIT_IMAGE);
			break;
		case R.id.button1_1:
			cropImageView.setCropMode(Lucy_Morris_CropImageView.CropMode.SQUARE);
			break;

		}

	}

	/**
	 * Decodes the image at full resolution through the content resolver. It throws when the URI
	 * cannot be opened.
	 */
	public Bitmap useImage(Uri imageUri) throws FileNotFoundException,
			IOException {
		return MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
	}

}
