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

// Shows a bitmap fitted into the view with a crop rectangle that can be moved or redrawn by touch.
public class CropImageView extends View {
    public enum Guidelines { OFF, ON }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_NEW = 2;

    private final Matrix matrix = new Matrix();  // image -> view
    private final Matrix inverse = new Matrix(); // view -> image
    private final RectF cropRect = new RectF();  // in bitmap pixels
    private final RectF previousRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private int mode = MODE_NONE;
    private float lastX, lastY; // in bitmap pixels

    public CropImageView(Context context) {
        super(context);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(2);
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
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF crop = new RectF(cropRect);
        matrix.mapRect(image);
        matrix.mapRect(crop);
        // Dim the image outside the crop rectangle.
        canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint);
        if (guidelines == Guidelines.ON) {
            float dx = crop.width() / 3;
            float dy = crop.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(crop.left + dx * i, crop.top, crop.left + dx * i, crop.bottom, guidePaint);
                canvas.drawLine(crop.left, crop.top + dy * i, crop.right, crop.top + dy * i, guidePaint);
            }
        }
        canvas.drawRect(crop, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = p[0];
        float y = p[1];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (cropRect.contains(x, y)) {
                    mode = MODE_MOVE;
                } else if (x >= 0 && y >= 0 && x <= w && y <= h) {
                    mode = MODE_NEW;
                    previousRect.set(cropRect);
                    cropRect.set(x, y, x, y);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Shift by the drag, keeping the rectangle inside the image.
                    float left = clamp(cropRect.left + x - lastX, 0, w - cropRect.width());
                    float top = clamp(cropRect.top + y - lastY, 0, h - cropRect.height());
                    cropRect.offsetTo(left, top);
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_NEW) {
                    // lastX/lastY hold the anchor; the opposite corner follows the finger.
                    float cx = clamp(x, 0, w);
                    float cy = clamp(y, 0, h);
                    cropRect.set(Math.min(lastX, cx), Math.min(lastY, cy), Math.max(lastX, cx), Math.max(lastY, cy));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap (or a drag too small to crop anything) keeps the previous rectangle.
                if (mode == MODE_NEW && getCropRect().isEmpty()) {
                    cropRect.set(previousRect);
                    invalidate();
                }
                mode = MODE_NONE;
                break;
        }
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
