/*
 * Robolectric tests of the crop screen and of the bitmap helpers. openCrop writes a 400 x 300
 * four-colour PNG, puts its URI in the shared static, and starts the crop activity. cropView sets
 * a crop mode on the screen's crop view. drag sends a down, move and up sequence given in photo
 * pixels. The checks cover the Done and back results, each shape's cropped size and corners, frame
 * moves and resizes, and sampling and EXIF rotation of a JPEG file.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import lucy.morris.womenfancysareesuitphotoeditor.cropper.Lucy_Morris_CropImageView;
import lucy.morris.womenfancysareesuitphotoeditor.cropper.Lucy_Morris_CropImageView.CropMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestImages.DecodingMediaStore.class)
public class Lucy_Morris_Crop_ImageActivityTest {

    static Activity openCrop() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The crop screen reads its photo from this static rather than from the intent, so it must
        // be set before the activity is built.
        Lucy_Morris_Utils.selectedImageUri = TestImages.writeImage(photo, TestImages.quadrants(), Bitmap.CompressFormat.PNG);
        Intent intent = new Intent().putExtra("isFromMain", false).putExtra("camera", "gallery");
        return Robolectric.buildActivity(Lucy_Morris_Crop_ImageActivity.class, intent).setup().get();
    }

    static Lucy_Morris_CropImageView cropView(Activity crop, CropMode mode) {
        Lucy_Morris_CropImageView view = crop.findViewById(R.id.cropImageView);
        view.setCropMode(mode);
        return view;
    }

    /**
     * A drag on the view between two points given in the photo's pixels.
     */
    static void drag(Lucy_Morris_CropImageView view, float fromX, float fromY, float toX, float toY) {
        // The points are mapped through the image matrix into view coordinates, so the view's
        // inverse mapping brings them back to these photo pixels.
        float[] points = {fromX, fromY, toX, toY};
        view.getImageMatrix().mapPoints(points);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    @Test
    public void squareCropGoesBackToEditorAndBackSetsNoResult() throws Exception {
        Activity crop = openCrop();
        crop.findViewById(R.id.button1_1).performClick();
        crop.findViewById(R.id.btnDone).performClick();
        TestImages.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // A square frame on a 400 x 300 photo is 300 x 300.
        assertEquals(300, Lucy_Morris_Utils.bits.getWidth());
        assertEquals(300, Lucy_Morris_Utils.bits.getHeight());

        crop = openCrop();
        crop.findViewById(R.id.btnback).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void shapesGiveTheirRatios() throws Exception {
        Activity crop = openCrop();
        // 16:9 keeps the full width: 400 / (16/9) = 225 high. 3:4 keeps the full height: 300 × 3/4
        // = 225 wide.
        Bitmap wide = cropView(crop, CropMode.RATIO_16_9).getCroppedBitmap();
        assertEquals(400, wide.getWidth());
        assertEquals(225, wide.getHeight());
        Bitmap tall = cropView(crop, CropMode.RATIO_3_4).getCroppedBitmap();
        assertEquals(225, tall.getWidth());
        assertEquals(300, tall.getHeight());
        Bitmap whole = cropView(crop, CropMode.FIT_IMAGE).getCroppedBitmap();
        assertEquals(400, whole.getWidth());
        assertEquals(300, whole.getHeight());
    }

    @Test
    public void circleClearsCornersAndCircleSquareKeepsThem() throws Exception {
        Activity crop = openCrop();
        Bitmap circle = cropView(crop, CropMode.CIRCLE).getCroppedBitmap();
        // The top alpha byte is zero, so the corner is fully transparent, while the middle keeps
        // the photo's colour.
        assertEquals(0, circle.getPixel(2, 2) >>> 24);
        assertEquals(TestImages.RED, circle.getPixel(100, 100));
        assertEquals(TestImages.RED, cropView(crop, CropMode.CIRCLE_SQUARE).getCroppedBitmap().getPixel(2, 2));
    }

    @Test
    public void dragsMoveAndResizeFrameWithinImage() throws Exception {
        Activity crop = openCrop();
        Lucy_Morris_CropImageView view = cropView(crop, CropMode.SQUARE);
        // The square frame starts at x = 50, so its column 199 is photo column 249, which lies
        // past the colour change at column 200.
        assertEquals(TestImages.GREEN, view.getCroppedBitmap().getPixel(199, 0));

        // Grabbing the centre and pulling 300 left only shifts the frame 50, to x = 0. Columns 199
        // and 200 then straddle the colour change.
        drag(view, 200, 150, -100, 150);
        Bitmap moved = view.getCroppedBitmap();
        assertEquals(300, moved.getWidth());
        assertEquals(TestImages.RED, moved.getPixel(199, 0));
        assertEquals(TestImages.GREEN, moved.getPixel(200, 0));

        // The bottom-right corner at (300, 300) is dragged to (150, 100). Against the anchor (0,
        // 0), that gives 150 x 100, and the square ratio cuts the width to 100.
        drag(view, 300, 300, 150, 100);
        Bitmap resized = view.getCroppedBitmap();
        assertEquals(100, resized.getWidth());
        assertEquals(100, resized.getHeight());
    }

    @Test
    public void photoFileIsSampledToScreenAndTurnedByExif() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.jpg");
        TestImages.writeImage(file, TestImages.quadrants(), Bitmap.CompressFormat.JPEG);
        // A 300-high, 400-wide source halves once: 150 ≥ 140 and 200 ≥ 100. A second halving would
        // give 75, below 140, so the sample size is 2.
        Bitmap sampled = Lucy_Morris_AdjustBitmap.decodeFile(file, 140, 100);
        assertEquals(200, sampled.getWidth());
        assertSame(sampled, Lucy_Morris_AdjustBitmap.adjustImageOrientation(file, sampled));

        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = Lucy_Morris_AdjustBitmap.adjustImageOrientation(file, sampled);
        assertEquals(150, upright.getWidth());
        assertEquals(200, upright.getHeight());
        // After a 90° clockwise turn the bottom-left corner becomes the top-left. The check uses
        // near because JPEG shifts colours.
        assertTrue(TestImages.near(TestImages.BLUE, upright.getPixel(5, 5)));
    }
}
