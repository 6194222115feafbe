/*
 * The first test resolves the launcher activity the way the system does, through the package
 * manager's launch intent. It confirms the home screen opens with both buttons visible and saves a
 * picture of its window. The second test clicks each home button and checks which screen starts
 * and that home closes.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Lucy_Morris_StartHomeActivityTest {

    /**
     * The README's start command: the screen that the manifest marks MAIN/LAUNCHER opens as
     * Android would open it, and a picture of it is saved.
     */
    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class named in the launch intent is loaded by reflection, so the test follows
        // whatever the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        View window = screen.getWindow().getDecorView();
        assertEquals(Lucy_Morris_StartHomeActivity.class, launcher);
        assertTrue(screen.findViewById(R.id.btnStart).isShown() && screen.findViewById(R.id.btnMyWork).isShown());
        // The window is drawn into a bitmap of its own size and saved under target.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        TestImages.writeImage(file.getAbsoluteFile(), picture, Bitmap.CompressFormat.PNG);
        System.out.println("Showing " + launcher.getSimpleName() + "; picture: " + file.getAbsolutePath());
    }

    @Test
    public void startAndMyWorkOpenTheirScreensAndCloseHome() {
        int[] buttons = {R.id.btnStart, R.id.btnMyWork};
        Class<?>[] screens = {Lucy_Morris_SuitGridActivity.class, Lucy_Morris_MyCreationGridActivity.class};
        // A fresh home screen is built for each button, because every click finishes the one
        // before.
        for (int i = 0; i < buttons.length; i++) {
            Activity home = Robolectric.buildActivity(Lucy_Morris_StartHomeActivity.class).setup().get();
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }
}
