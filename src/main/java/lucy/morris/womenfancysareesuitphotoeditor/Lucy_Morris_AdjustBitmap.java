package lucy.morris.womenfancysareesuitphotoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads a photo file at a size bounded by the screen and turns it upright.
 */
public class Lucy_Morris_AdjustBitmap {

    /**
     * Decodes with the largest power-of-two sample size that keeps the image at least
     * reqHeight x reqWidth.
     */
    public static Bitmap decodeFile(File file, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // Doubles while the next halving still meets both bounds. A 400 x 300 file with (140, 100)
        // stops at 2, because 300 / 4 = 75 < 140, and decodes at 200 x 150.
        while (options.outHeight / (sampleSize * 2) >= reqHeight
                && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Turns the bitmap by the file's EXIF orientation; without one it comes back unchanged.
     */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        int degrees;
        try {
            // A file with no orientation tag reads as ORIENTATION_NORMAL. That and every value
            // other than the three rotations return the same bitmap instance.
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Turns of 90 and 270 swap the sides: 200 x 150 comes out 150 x 200. The last argument
        // filters the pixels while rotating.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
