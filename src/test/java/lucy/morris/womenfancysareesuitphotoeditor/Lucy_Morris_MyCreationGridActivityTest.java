/*
 * Builds the saved-creations grid, waiting until its adapter is set, and checks what it lists. The
 * checks cover a missing folder, a plain file in the folder's place, and a mix of JPEG and PNG
 * names. A final check confirms the back button opens the home screen.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Lucy_Morris_MyCreationGridActivityTest {

    static GridView openGrid() throws Exception {
        Activity screen = Robolectric.buildActivity(Lucy_Morris_MyCreationGridActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gvCreationImages);
        // The adapter is set later than setup returns, so the grid is polled until it has one.
        TestImages.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void showsSavedJpegsNewestFirstAndBackGoesHome() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Suit Photo Editor");
        assertEquals(0, openGrid().getCount());
        // A file where the folder should be cannot be listed: the grid stays empty.
        assertTrue(folder.createNewFile());
        assertEquals(0, openGrid().getCount());
        assertTrue(folder.delete());

        // Written in the order 100, 300, 200, and the .png name is skipped.
        for (String name : new String[]{"Image_100.jpg", "Image_300.jpg", "Image_200.jpg", "Image_400.png"}) {
            TestImages.writeImage(new File(folder, name), TestImages.quadrants(), Bitmap.CompressFormat.JPEG);
        }
        GridView grid = openGrid();
        assertEquals(3, grid.getCount());
        // Image_300 comes first even though Image_200 was written last, so the order follows the
        // number in the name, highest first.
        assertEquals(new File(folder, "Image_300.jpg").getPath(), grid.getItemAtPosition(0));
        assertEquals(new File(folder, "Image_100.jpg").getPath(), grid.getItemAtPosition(2));
        assertTrue(grid.getChildCount() > 0);

        Activity screen = (Activity) grid.getContext();
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(Lucy_Morris_StartHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
