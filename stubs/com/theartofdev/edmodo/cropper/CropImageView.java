// Stand-in written for this project: replaces the unavailable image cropper library (com.theartofdev.edmodo.cropper); only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

// Shows a bitmap fitted into the view with a crop rectangle: a drag near one of its corners moves
// that corner, a drag inside it moves the rectangle.
public class CropImageView extends View {
    public enum Guidelines { OFF, ON }

    private final Matrix matrix = new Matrix();  // image -> view
    private final Matrix inverse = new Matrix(); // view -> image
    private final RectF cropRect = new RectF();  // in bitmap pixels
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private boolean moving;
    private float lastX, lastY; // in bitmap pixels: the last touch while moving, the fixed corner while resizing

    public CropImageView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        updateMatrix();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public Rect getCropRect() {
        Rect rect = new Rect();
        cropRect.round(rect);
        return rect;
    }

    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    // Fits the bitmap into the view, centred, keeping its aspect ratio.
    private void updateMatrix() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        RectF crop = new RectF(cropRect);
        matrix.mapRect(crop);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i <= 2; i++) {
                float x = crop.left + crop.width() * i / 3, y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
        canvas.drawRect(crop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = p[0], y = p[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                float dLeft = Math.abs(x - cropRect.left), dRight = Math.abs(x - cropRect.right);
                float dTop = Math.abs(y - cropRect.top), dBottom = Math.abs(y - cropRect.bottom);
                if (Math.min(dLeft, dRight) < slop && Math.min(dTop, dBottom) < slop) {
                    // Near a corner: it follows the finger, the opposite corner stays as the anchor.
                    moving = false;
                    lastX = dLeft < dRight ? cropRect.right : cropRect.left;
                    lastY = dTop < dBottom ? cropRect.bottom : cropRect.top;
                    return true;
                }
                if (!cropRect.contains(x, y)) {
                    return false;
                }
                moving = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moving) {
                    // A rectangle with no area is not taken.
                    float cx = clamp(x, bitmap.getWidth()), cy = clamp(y, bitmap.getHeight());
                    if (Math.abs(cx - lastX) >= 1 && Math.abs(cy - lastY) >= 1) {
                        cropRect.set(Math.min(lastX, cx), Math.min(lastY, cy), Math.max(lastX, cx), Math.max(lastY, cy));
                    }
                    invalidate();
                    return true;
                }
                // Shift by the drag, keeping the rectangle inside the image.
                cropRect.offsetTo(clamp(cropRect.left + x - lastX, bitmap.getWidth() - cropRect.width()),
                        clamp(cropRect.top + y - lastY, bitmap.getHeight() - cropRect.height()));
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(max, value));
    }
}
