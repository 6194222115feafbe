/*
 * Keeps a crop frame in the bitmap's own pixel coordinates and maps it to the screen through the
 * ImageView's image matrix, both for drawing and for turning touches back into bitmap pixels.
 * setImageBitmap resets the frame to the whole image, and setCropMode centres the largest frame of
 * the mode's ratio. A touch-down picks a corner or the inside, and later moves either resize or
 * shift the frame, clamped to the image. getCroppedBitmap cuts the frame's pixels out of the
 * source bitmap.
 */
package lucy.morris.womenfancysareesuitphotoeditor.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap under a crop frame, kept in the bitmap's own pixels, that a drag moves and a
 * corner drag resizes; the outside of the frame is dimmed.
 */
public class Lucy_Morris_CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    /**
     * Corner drags use the indices 0 to 3, so MOVE is set to 4 to stay apart from them.
     */
    private static final int NONE = -1, MOVE = 4;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The reach, in view pixels, within which a touch grabs a corner: 24 dp scaled by the screen
     * density.
     */
    private final float handleSize;
    private Bitmap bitmap;
    private CropMode mode = CropMode.FREE;
    /**
     * Kept in bitmap pixels, so it stays put when the view is resized or rescaled.
     */
    private final RectF frame = new RectF();
    private int dragging = NONE;
    /**
     * The previous touch point, in bitmap pixels after clamping.
     */
    private float lastX, lastY;

    public Lucy_Morris_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        handleSize = 24 * getResources().getDisplayMetrics().density;
        // One twelfth of the handle reach, which is 2 dp.
        framePaint.setStrokeWidth(handleSize / 12);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        if (bm != null) {
            // A new bitmap gets a whole-image frame, whatever the mode; setCropMode must be called
            // again to apply a ratio.
            frame.set(0, 0, bm.getWidth(), bm.getHeight());
        }
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        if (bitmap == null) {
            return;
        }
        // For a 400 x 300 bitmap with a 16:9 ratio, 400/300 ≈ 1.33 is below 1.78, so the height
        // shrinks to 400 / 1.78 = 225. With SQUARE the width shrinks to 300, and the left edge
        // becomes (400 - 300) / 2 = 50.
        float width = bitmap.getWidth(), height = bitmap.getHeight(), ratio = ratio();
        if (ratio > 0) {
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Width to height that the frame keeps, or 0 where it keeps none.
     */
    private float ratio() {
        switch (mode) {
            case FIT_IMAGE:
                return (float) bitmap.getWidth() / bitmap.getHeight();
            case RATIO_4_3:
                return 4f / 3;
            case RATIO_3_4:
                return 3f / 4;
            case RATIO_16_9:
                return 16f / 9;
            case RATIO_9_16:
                return 9f / 16;
            case FREE:
                return 0;
            default:
                // SQUARE, CUSTOM, CIRCLE and CIRCLE_SQUARE all fall here and keep 1:1.
                return 1;
        }
    }

    private boolean isCircle() {
        return mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE;
    }

    /**
     * The source's pixels under the frame; for CIRCLE those outside the circle are transparent.
     */
    public Bitmap getCroppedBitmap() {
        Rect r = new Rect();
        frame.round(r);
        // The rounded frame is cut straight out of the source bitmap, so the result is in source
        // pixels, not screen pixels.
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        // CIRCLE_SQUARE shows a circle on screen but still returns the full square.
        if (mode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, r.width(), r.height()), paint);
        // SRC_IN keeps the photo only where the oval was painted, so every pixel outside the oval
        // stays fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return circle;
    }

    /**
     * Maps a rectangle in bitmap pixels to view coordinates.
     */
    private RectF toView(RectF rect) {
        RectF mapped = new RectF(rect);
        getImageMatrix().mapRect(mapped);
        // The image matrix does not include the padding, so the padding is added back here.
        mapped.offset(getPaddingLeft(), getPaddingTop());
        return mapped;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF view = toView(frame);
        Path outside = new Path();
        // With even-odd filling, the area inside both the image rectangle and the frame shape
        // counts twice and stays clear. Only the image around the frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), Path.Direction.CW);
        if (isCircle()) {
            outside.addOval(view, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawOval(view, framePaint);
        } else {
            outside.addRect(view, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawRect(view, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The touch is moved into content space, mapped back to bitmap pixels through the inverted
        // image matrix, then clamped to the bitmap's bounds.
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        toBitmap.mapPoints(point);
        float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The grab test uses raw view coordinates, because the corners it compares against
                // are mapped to the view.
                dragging = grab(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // The shift is clamped so the frame stays inside the image. With the frame at
                    // 50..350 and a drag to x = 0 from x = 200, dx is -200 but clamps to -50.
                    float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (dragging != NONE) {
                    resize(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                break;
        }
        // Stored on every event, including down, so each move's delta is taken from the previous
        // event.
        lastX = x;
        lastY = y;
        // Returning false when nothing was grabbed lets the touch go elsewhere and ends this
        // gesture's stream.
        return dragging != NONE;
    }

    /**
     * Which corner (0 top left, clockwise to 3) lies within reach of the touch, else MOVE inside
     * the frame, else NONE.
     */
    private int grab(float x, float y) {
        RectF view = toView(frame);
        float[][] corners = {{view.left, view.top}, {view.right, view.top}, {view.right, view.bottom}, {view.left, view.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // A corner is grabbed inside a square box reaching handleSize each way. The first
            // match wins in the order top-left, top-right, bottom-right, bottom-left.
            if (Math.abs(x - corners[i][0]) <= handleSize && Math.abs(y - corners[i][1]) <= handleSize) {
                return i;
            }
        }
        return view.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Moves the dragged corner to (x, y), the opposite corner staying put, kept to the mode's
     * ratio by shrinking the longer side.
     */
    private void resize(float x, float y) {
        // Corners 0 and 3 are on the left and corners 0 and 1 on the top. The anchor is the frame
        // edge opposite the dragged corner.
        boolean left = dragging == 0 || dragging == 3, top = dragging == 0 || dragging == 1;
        float anchorX = left ? frame.right : frame.left, anchorY = top ? frame.bottom : frame.top;
        float width = Math.max(0, left ? anchorX - x : x - anchorX);
        float height = Math.max(0, top ? anchorY - y : y - anchorY), ratio = ratio();
        if (ratio > 0) {
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        // A drag that crosses past the anchor gives zero size and is ignored, leaving the frame as
        // it was.
        if (width < 1 || height < 1) {
            return;
        }
        frame.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}
