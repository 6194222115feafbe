/*
 * Robolectric tests of the suit grid screen. Each test opens the grid through openGrid, clicks a
 * grid cell or button, and reads what the grid started or returned through Robolectric shadows.
 * Launched plainly, a tap starts the editor and finishes the grid. With the "issuit" extra, a tap
 * returns RESULT_OK with the tapped position. A thumbnail saved under filesDir/suitimages adds a
 * cell after the three asset suits, and tapping it sends its folder.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Lucy_Morris_SuitGridActivityTest {

    /**
     * The colour of the suit's dress, low in the middle of what imgSuit shows.
     */
    static int dressColour(Activity editor) {
        // Throws ClassCastException unless imgSuit holds a BitmapDrawable.
        Bitmap suit = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgSuit)).getDrawable()).getBitmap();
        // Samples the centre column 10 pixels above the bottom edge; for a 400x300 bitmap that is
        // pixel (200, 290).
        return suit.getPixel(suit.getWidth() / 2, suit.getHeight() - 10);
    }

    static Activity openGrid(Intent intent) {
        Activity grid = Robolectric.buildActivity(Lucy_Morris_SuitGridActivity.class, intent).setup().get();
        // Drains work the grid posted to the main looper, so the cells exist before callers count
        // or click them.
        shadowOf(grid.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void tapOnSuitOpensEditorWithThatSuit() {
        boolean[] closed = {false};
        // Serves the suit1 asset as an empty stream whose close() sets the flag, so the test can
        // assert the grid closes the stream it opens.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse("assets://SuitImages/suit1.png"),
                new ByteArrayInputStream(new byte[0]) {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                });
        Activity grid = openGrid(null);
        assertTrue(closed[0]);
        GridView suits = grid.findViewById(R.id.gvSuits);
        assertEquals(3, suits.getCount());

        suits.getChildAt(1).performClick();
        Intent editorIntent = shadowOf(grid).getNextStartedActivity();
        assertTrue(grid.isFinishing());
        // Builds the editor from the intent the grid started, so the dress colour shows which suit
        // was passed.
        Activity editor = Robolectric.buildActivity(Lucy_Morris_SuitEditorActivity.class, editorIntent).setup().get();
        assertEquals(0xFF2E7D32, dressColour(editor));
    }

    @Test
    public void localSuitSendsItsFolder() throws Exception {
        // The thumbnail's parent folder, suitimages/mysuit, is the value expected as dirPath.
        File thumb = new File(RuntimeEnvironment.getApplication().getFilesDir(), "suitimages/mysuit/thumb.jpg");
        TestImages.writeImage(thumb, TestImages.quadrants(), Bitmap.CompressFormat.JPEG);
        Activity grid = openGrid(null);
        ((GridView) grid.findViewById(R.id.gvSuits)).getChildAt(3).performClick();
        assertEquals(thumb.getParent(), shadowOf(grid).getNextStartedActivity().getStringExtra("dirPath"));
    }

    @Test
    public void pickedSuitGoesBackToEditorAndBackGoesHome() {
        Activity grid = openGrid(new Intent().putExtra("issuit", true));
        ((GridView) grid.findViewById(R.id.gvSuits)).getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(2, shadowOf(grid).getResultIntent().getIntExtra("position", -1));
        assertTrue(grid.isFinishing());

        // Opened without "issuit", so Back is checked on a plain launch.
        grid = openGrid(null);
        grid.findViewById(R.id.btnBack).performClick();
        assertEquals(Lucy_Morris_StartHomeActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }
}
