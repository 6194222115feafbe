package lucy.morris.womenfancysareesuitphotoeditor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a four-colour photo, waiting for the screens' background tasks, and MediaStore
 * decoding a picked image as a device does (Robolectric's own gives a blank 100x100 bitmap).
 */
public class TestImages {
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

    /**
     * 400x300: red top left, green top right, blue bottom left, yellow bottom right.
     */
    static Bitmap quadrants() {
        int[] colors = new int[400 * 300];
        for (int i = 0; i < colors.length; i++) {
            // Column is i % 400 and row is i / 400; for example, i = 60200 gives row 150 and
            // column 200, which is yellow.
            boolean right = i % 400 >= 200, bottom = i / 400 >= 150;
            colors[i] = bottom ? (right ? YELLOW : BLUE) : (right ? GREEN : RED);
        }
        return Bitmap.createBitmap(colors, 400, 300, Bitmap.Config.ARGB_8888);
    }

    static Uri writeImage(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Full quality; PNG ignores the value and is lossless, while JPEG still shifts
            // colours, so checks on JPEG use near.
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Runs the main looper until the condition holds, as background tasks post their results.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, before the assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True when each colour channel is within 24 of the expected, as JPEG keeps colours.
     */
    static boolean near(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed once decoded; data that cannot be decoded gives null rather
            // than an exception.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
