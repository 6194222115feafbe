/*
 * Holds one bitmap and a single matrix that maps it onto the view. The matrix is fitted and
 * centred whenever the view's size changes. One-finger moves append translations to it, and the
 * scale detector appends zooms about the pinch's focus. onDraw simply paints the bitmap through
 * the current matrix.
 */
package lucy.morris.womenfancysareesuitphotoeditor.customimageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws a bitmap, at first fitted and centred; one finger drags it and two fingers pinch-zoom it.
 */
public class Lucy_Morris_CustomImageView extends View {

    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public Lucy_Morris_CustomImageView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For a 400 x 300 bitmap in a 200 x 200 view, the scale is min(0.5, 0.667) = 0.5. The
        // shift is (0, (200 - 150) / 2 = 25). Any earlier drag or zoom is discarded.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so pinches are seen even when a move is also
        // handled below.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // When the first finger lifts, the other one is followed from where it stands.
        int followed = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(followed);
        lastY = event.getY(followed);
        // Always true, so the view keeps receiving the whole gesture.
        return true;
    }
}
