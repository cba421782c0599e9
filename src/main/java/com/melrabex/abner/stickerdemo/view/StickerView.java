/*
 * Draws one bitmap through a single Matrix that maps bitmap pixels to view pixels, and changes
 * that matrix from touches. setBitmap and onSizeChanged both call fit, which sets the first
 * placement once both a bitmap and a size are known; after that only touch handling moves the
 * matrix. onDraw and onTouchEvent both take the handle positions from corners(), so a handle is
 * hit where it is drawn. ACTION_DOWN picks a mode, and each later MOVE acts on that mode until UP
 * or CANCEL resets it.
 */
package com.melrabex.abner.stickerdemo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.melrabex.cuteditor.R;

/**
 * A bitmap laid over the picture that the user moves, scales and rotates. It is fitted into the
 * view at first, scaled down but never up. In edit mode it draws a frame with three handles:
 * delete (top left), top (top right) and scale/rotate (bottom right). Dragging the body moves it.
 * Touches outside the bitmap and its handles are left to the views below.
 */
public class StickerView extends View {

    /**
     * Callbacks for the handles and the body; onEdit is sent when the body is touched outside edit
     * mode, so the owner can turn edit mode on.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Set at ACTION_DOWN and read by every MOVE; NONE means no gesture of this view is running.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private boolean isInEdit;
    /**
     * True once fit has placed the bitmap, so a later resize does not undo the user's moves;
     * setBitmap clears it so that a new bitmap is placed afresh.
     */
    private boolean fitted;
    private int mode = MODE_NONE;
    /**
     * The previous touch point in view pixels; each MOVE applies only the change since this point.
     */
    private float lastX, lastY;
    private final Bitmap deleteBitmap, topBitmap, rotateBitmap;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        fitted = false;
        // Before layout the size is 0 and fit returns at once; onSizeChanged then does the
        // fitting.
        fit(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    /**
     * Scales the bitmap down to fit the view, less room for the handles, and centres it, once. A
     * bitmap that fits already keeps its own size.
     */
    private void fit(int w, int h) {
        if (fitted || mBitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // Taking one handle width off the view's size leaves half a handle free on each side once
        // the bitmap is centred, which is how far a handle centred on a corner reaches out.
        float room = deleteBitmap.getWidth();
        // Example: a 1000x800 view with a 60 px handle and a 2000x500 bitmap gives min(940/2000,
        // 740/500) = 0.47; a 400x300 bitmap gives 2.35 and 2.47, which the outer min caps at 1.
        float scale = Math.min(1, Math.min((w - room) / mBitmap.getWidth(), (h - room) / mBitmap.getHeight()));
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centres the scaled size: at 0.47 the bitmap is 940x235, so it is moved by (1000-940)/2 =
        // 30 and (800-235)/2 = 282.5.
        matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
        fitted = true;
    }

    /** The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Mapping through the matrix includes rotation, so the corners follow the bitmap as drawn;
        // onDraw and onTouchEvent index them in this order.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // j wraps from 3 to 0, so the fourth line closes the frame at the top left corner.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            drawHandle(canvas, deleteBitmap, c[0], c[1]);
            drawHandle(canvas, topBitmap, c[2], c[3]);
            drawHandle(canvas, rotateBitmap, c[4], c[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        canvas.drawBitmap(handle, x - handle.getWidth() / 2f, y - handle.getHeight() / 2f, null);
    }

    /**
     * The hit area is an upright square of the handle's size centred on the corner, whatever the
     * bitmap's rotation.
     */
    private boolean onHandle(Bitmap handle, float x, float y, float hx, float hy) {
        return Math.abs(x - hx) <= handle.getWidth() / 2f && Math.abs(y - hy) <= handle.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        // The inverse maps the touch back into bitmap pixels, so the test follows the rotated and
        // scaled outline, not a bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked in order delete, top, rotate, body: where handles overlap on a small
                // sticker, the earlier one wins.
                float[] c = corners();
                if (isInEdit && onHandle(deleteBitmap, x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && onHandle(topBitmap, x, y, c[2], c[3])) {
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                    return true;
                }
                if (isInEdit && onHandle(rotateBitmap, x, y, c[4], c[5])) {
                    mode = MODE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = MODE_DRAG;
                    if (!isInEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Returning false at DOWN means this view gets no more events of the gesture,
                    // so they go to the views below.
                    return false;
                }
                // The start point for the first MOVE.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    float[] m = corners();
                    // The midpoint of the top left to bottom right diagonal is the bitmap's centre
                    // at any scale or rotation, so both transforms pivot there.
                    float cx = (m[0] + m[4]) / 2, cy = (m[1] + m[5]) / 2;
                    // Scale is the ratio of the finger's distances from the centre: moving from
                    // 100 px to 150 px away scales by 1.5.
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    double after = Math.hypot(x - cx, y - cy);
                    // A finger exactly on the centre would divide by zero and have no angle, so
                    // that step is skipped.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        matrix.postScale(scale, scale, cx, cy);
                        // The change in the finger's angle around the centre: from 0 to pi/2 turns
                        // 90 degrees, which on screen is clockwise because y grows downward.
                        double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                        matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                    }
                }
                // Updated in every mode so the next MOVE measures from here.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Other actions, such as extra pointers, are claimed only while a gesture of this view is
        // running.
        return mode != MODE_NONE;
    }
}
