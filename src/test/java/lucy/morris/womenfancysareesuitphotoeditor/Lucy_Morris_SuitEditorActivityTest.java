/*
 * Drives the suit editor through real screen hand-offs. editorWithPhoto makes a gallery pick, runs
 * the crop screen with a 1:1 frame, and feeds each result back to the editor. The tests then check
 * the photo's position and dragging, replacing the suit, saving to the shared folder, a blocked
 * save, and TrimBitmap's bounds.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import lucy.morris.womenfancysareesuitphotoeditor.customimageviews.Lucy_Morris_CustomImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestImages.DecodingMediaStore.class)
public class Lucy_Morris_SuitEditorActivityTest {

    /**
     * Renders the frame view offscreen, so pixels can be read as the user would see them.
     */
    static Bitmap drawFrame(Activity editor) {
        View frame = editor.findViewById(R.id.frame);
        Bitmap picture = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(picture));
        return picture;
    }

    static void touch(View view, int action, float x, float y) {
        // Plain single-pointer events sent straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Gallery pick, crop screen (1:1, Done) and back: the cropped photo lies under the suit.
     */
    static Activity editorWithPhoto() throws Exception {
        Activity editor = Robolectric.buildActivity(Lucy_Morris_SuitEditorActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(editor);
        editor.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick must start nothing.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        Uri photo = TestImages.writeImage(new File(editor.getCacheDir(), "photo.png"), TestImages.quadrants(), Bitmap.CompressFormat.PNG);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(Lucy_Morris_Crop_ImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.button1_1).performClick();
        crop.findViewById(R.id.btnDone).performClick();
        TestImages.waitFor(crop::isFinishing);
        // The crop screen's result code and intent are handed to the editor as if the crop had
        // returned to it.
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Runs the editor's posted work so the photo view is in place before the tests read it.
        shadowOf(editor.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void croppedPhotoShowsUnderSuitAndMovesWithDrag() throws Exception {
        Activity editor = editorWithPhoto();
        ViewGroup imgZoom = editor.findViewById(R.id.imgZoom);
        assertTrue(imgZoom.getChildAt(0) instanceof Lucy_Morris_CustomImageView);
        View frame = editor.findViewById(R.id.frame);
        int x = frame.getWidth() / 2, y = 10;
        // The photo is centred, so its colour change sits at the frame's horizontal centre: red
        // just left of it, green just right.
        assertEquals(TestImages.RED, drawFrame(editor).getPixel(x - 10, y));
        assertEquals(TestImages.GREEN, drawFrame(editor).getPixel(x + 10, y));

        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, x - 40, y);
        touch(frame, MotionEvent.ACTION_UP, x - 40, y);
        // After a 40-pixel drag to the left, the green half covers the point 10 pixels left of
        // centre.
        assertEquals(TestImages.GREEN, drawFrame(editor).getPixel(x - 10, y));
    }

    @Test
    public void newSuitReplacesOverlayAndKeepsPhoto() throws Exception {
        Activity editor = editorWithPhoto();
        View photo = ((ViewGroup) editor.findViewById(R.id.imgZoom)).getChildAt(0);
        editor.findViewById(R.id.btnSticker).performClick();
        ShadowActivity.IntentForResult gridIntent = shadowOf(editor).getNextStartedActivityForResult();
        Activity grid = Lucy_Morris_SuitGridActivityTest.openGrid(gridIntent.intent);
        ((GridView) grid.findViewById(R.id.gvSuits)).getChildAt(2).performClick();
        shadowOf(editor).receiveResult(gridIntent.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        assertEquals(0xFF1565C0, Lucy_Morris_SuitGridActivityTest.dressColour(editor));
        // The same view instance is still first, so choosing a suit leaves the photo in place.
        assertEquals(photo, ((ViewGroup) editor.findViewById(R.id.imgZoom)).getChildAt(0));
    }

    @Test
    public void saveWritesPhotoAndSuitAndOpensShareScreen() throws Exception {
        Activity editor = editorWithPhoto();
        Bitmap shown = drawFrame(editor);
        editor.findViewById(R.id.btnSave).performClick();
        TestImages.waitFor(editor::isFinishing);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Lucy_Morris_ShareImageActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("ImagePath");
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/Suit Photo Editor/Image_"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // JPEG shifts colours, so each corner is checked with near. The saved size differs from
        // the on-screen frame.
        assertTrue(TestImages.near(TestImages.RED, saved.getPixel(5, 5)));
        assertTrue(TestImages.near(TestImages.YELLOW, saved.getPixel(saved.getWidth() - 5, saved.getHeight() / 2)));
        assertTrue(TestImages.near(0xFFC62828, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 5)));
        assertFalse(saved.getWidth() == shown.getWidth() && saved.getHeight() == shown.getHeight());
    }

    @Test
    public void failedSaveOpensNoShareScreen() throws Exception {
        // A file where the folder should be: the JPEG cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Suit Photo Editor").createNewFile());
        Activity editor = Robolectric.buildActivity(Lucy_Morris_SuitEditorActivity.class).setup().get();
        editor.findViewById(R.id.btnSave).performClick();
        // Save shows a dialog first; the test waits until it is dismissed before checking that
        // nothing followed.
        TestImages.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void trimBitmapKeepsEveryNonTransparentPixel() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(5, 3, TestImages.RED);
        bitmap.setPixel(14, 16, TestImages.BLUE);
        Bitmap trimmed = Lucy_Morris_SuitEditorActivity.TrimBitmap(bitmap);
        // The two set pixels bound the result: x runs from 5 to 14, giving a width of 10, and y
        // from 3 to 16, giving a height of 14.
        assertEquals(10, trimmed.getWidth());
        assertEquals(14, trimmed.getHeight());
        assertEquals(TestImages.RED, trimmed.getPixel(0, 0));
        // The pixel at (14, 16) lands at (14 - 5, 16 - 3) = (9, 13).
        assertEquals(TestImages.BLUE, trimmed.getPixel(9, 13));
    }
}
