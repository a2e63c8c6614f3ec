/*
 * Keeps one transform, matrix, for the sticker bitmap and changes it by touch; onDraw paints
 * through it and, in edit mode, maps the bitmap's corners to place the frame and controls. A touch
 * down chooses what the gesture does: the delete and top controls call the listener at once, the
 * resize control starts a scale and turn about the bitmap's centre, a touch on the bitmap starts a
 * move, and any other touch is refused so views below get it. The listener is called without a
 * null check, so it must be set before the sticker is touched.
 */
package com.elravio.camera.scary.editor.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.elravio.camera.scary.editor.R;

/**
 * A sticker over the photo: its bitmap drawn through its own matrix. In edit mode it also shows a
 * frame around the bitmap with the delete (top left), top (top right) and resize (bottom right)
 * controls at its corners.
 */
public class StickerView extends View {
    /**
     * Set on a touch down, read by the moves that follow, cleared on up or cancel.
     */
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_RESIZE = 2;

    private Bitmap mBitmap;
    private final Bitmap deleteBitmap, topBitmap, resizeBitmap;
    /**
     * Maps bitmap pixels to view pixels; every draw and hit test goes through it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The matrix as it was when a resize began.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The bitmap's corners in the view: top left, top right, bottom right, bottom left.
    private final float[] corners = new float[8];
    /**
     * Turns on the frame and controls in onDraw and the control hit tests in onTouchEvent; a touch
     * on the bitmap moves the sticker either way.
     */
    private boolean isInEdit;
    private int mode = MODE_NONE;
    /**
     * lastX and lastY give each move its offset; the other four are fixed when a resize begins.
     */
    private float lastX, lastY, centreX, centreY, startDistance, startAngle;
    private OperationListener operationListener;

    /**
     * onDeleteClick carries no sticker, so whoever sets the listener must know which sticker it
     * belongs to. onEdit comes from a touch on the bitmap while not in edit mode, onTop from the
     * top control.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * The matrix is left as it is; the bitmap is centred only by the first layout, so it must be
     * set before the view is laid out to start centred.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At first the bitmap is centred in the view, at its own size.
        if (oldw == 0 && mBitmap != null) {
            matrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            mapCorners();
            // i runs 0, 2, 4, 6; the modulo turns the last line, from bottom left, back to top
            // left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            // The numbers are offsets into corners: 0 top left, 2 top right, 4 bottom right. Drawn
            // after the frame so they lie above its lines.
            drawControl(canvas, deleteBitmap, 0);
            drawControl(canvas, topBitmap, 2);
            drawControl(canvas, resizeBitmap, 4);
        }
    }

    private void mapCorners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Maps the bitmap's own rectangle, so the frame follows any scale and rotation.
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    private void drawControl(Canvas canvas, Bitmap control, int corner) {
        canvas.drawBitmap(control, corners[corner] - control.getWidth() / 2f,
                corners[corner + 1] - control.getHeight() / 2f, null);
    }

    private boolean onControl(Bitmap control, int corner, float x, float y) {
        // An axis-aligned box the control's size, centred on the corner, even when the sticker is
        // turned; a 60 pixel control is hit within 30 pixels each way.
        return Math.abs(x - corners[corner]) <= control.getWidth() / 2f
                && Math.abs(y - corners[corner + 1]) <= control.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back into bitmap pixels tests the turned shape itself rather than its
        // bounding box. If the matrix cannot be inverted, inverse stays the identity.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= mBitmap.getWidth() && point[1] >= 0 && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without a bitmap the touch is not taken.
                if (mBitmap == null) {
                    return false;
                }
                // onDraw maps the corners only in edit mode, so they are refreshed here for the
                // hit tests and the resize centre.
                mapCorners();
                // Controls are tested before the bitmap, so a control lying over the bitmap wins.
                // Delete and top return at once without setting a mode.
                if (isInEdit && onControl(deleteBitmap, 0, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (isInEdit && onControl(topBitmap, 2, x, y)) {
                    operationListener.onTop(this);
                    return true;
                }
                if (isInEdit && onControl(resizeBitmap, 4, x, y)) {
                    // Scales and rotates about the bitmap's centre as the control is dragged.
                    mode = MODE_RESIZE;
                    startMatrix.set(matrix);
                    // The midpoint of the top left and bottom right corners is the bitmap's centre
                    // under any such transform.
                    centreX = (corners[0] + corners[4]) / 2;
                    centreY = (corners[1] + corners[5]) / 2;
                    startDistance = (float) Math.hypot(x - centreX, y - centreY);
                    startAngle = angle(x, y);
                } else if (onBitmap(x, y)) {
                    // A touch on a sticker out of edit mode asks the listener to put it in edit
                    // mode, and the same gesture still moves it.
                    if (!isInEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = MODE_MOVE;
                } else {
                    // Not taken: the sticker below, or the frame, gets the touch.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Moved by the offset since the last event: going from 100, 100 to 80, 110
                    // shifts it by -20, 10.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_RESIZE) {
                    // Scale and turn are measured from the gesture's start: 100 pixels from the
                    // centre growing to 150 gives 1.5, and the angle going from 30 to 45 degrees
                    // turns it 15 degrees. Rebuilding from startMatrix each time keeps errors from
                    // adding up.
                    float scale = (float) Math.hypot(x - centreX, y - centreY) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centreX, centreY);
                    matrix.postRotate(angle(x, y) - startAngle, centreX, centreY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture, so later moves change nothing until the next touch down.
                mode = MODE_NONE;
                return true;
        }
        // Other actions, such as a second finger, are taken and ignored.
        return true;
    }

    private float angle(float x, float y) {
        // In degrees from -180 to 180; a difference that jumps by 360 across the left side gives
        // the same turn.
        return (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
    }
}
