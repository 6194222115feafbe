package lucy.morris.womenfancysareesuitphotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Values the screens hand on to each other: the picked image, the cropped photo and the suit.
 */
public class Lucy_Morris_Utils {
    /**
     * Static, so each field is null until some screen sets it.
     */
    public static Bitmap suitImage;
    public static Bitmap bits;
    public static String camera;
    public static Uri selectedImageUri;
}
