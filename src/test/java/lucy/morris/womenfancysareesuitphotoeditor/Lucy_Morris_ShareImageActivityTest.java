/*
 * Puts a saved JPEG and its bitmap and URI into the editor's static fields, then opens the share
 * screen on the file's path. It checks the shown image, the share chooser's SEND intent, and the
 * delete dialog, where No keeps the file and Yes removes it and goes home. A separate test checks
 * the back button.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Lucy_Morris_ShareImageActivityTest {

    @Test
    public void showsSavedImageSharesItAndDeletesOnlyOnYes() throws Exception {
        Bitmap image = TestImages.quadrants();
        File file = new File(Environment.getExternalStorageDirectory(), "Suit Photo Editor/Image_1.jpg");
        Uri uri = TestImages.writeImage(file, image, Bitmap.CompressFormat.JPEG);
        // The share screen shows the bitmap from this static, not one decoded from the path.
        Lucy_Morris_SuitEditorActivity.selectedImg = image;
        Lucy_Morris_SuitEditorActivity.mImageSavedUri = uri;
        Intent intent = new Intent().putExtra("ImagePath", file.getPath());
        Activity share = Robolectric.buildActivity(Lucy_Morris_ShareImageActivity.class, intent).setup().get();
        assertEquals(image, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_image)).getDrawable()).getBitmap());

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // The chooser wraps the real SEND intent as its extra, and that intent carries the saved
        // file's URI as its stream.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's click before the checks.
        shadowOf(share.getMainLooper()).idle();
        assertTrue(file.exists());
        assertFalse(share.isFinishing());

        share.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(share.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
        assertEquals(Lucy_Morris_StartHomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesHome() {
        // Built with no extras, to show that back works without a saved image.
        Activity share = Robolectric.buildActivity(Lucy_Morris_ShareImageActivity.class).setup().get();
        share.findViewById(R.id.btnBack).performClick();
        assertTrue(share.isFinishing());
        assertEquals(Lucy_Morris_StartHomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
