package com.elravio.camera.scary.editor.animation_splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elravio.camera.scary.editor.R;

/**
 * A text view whose text is painted through the wave image: the text shows in its colour only
 * below the wave line, which Titanic moves sideways (maskX) and up and down (maskY).
 */
public class TitanicTextView extends AppCompatTextView {
    private final BitmapShader shader;
    private final Matrix shaderMatrix = new Matrix();
    private final int waveWidth, waveHeight;
    private float maskX, maskY;
    private boolean sinking;

    public TitanicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Bitmap wave = BitmapFactory.decodeResource(getResources(), R.drawable.wave);
        waveWidth = wave.getWidth();
        waveHeight = wave.getHeight();
        // Repeats sideways; above and below the image its top and bottom rows go on.
        shader = new BitmapShader(wave, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
    }

    public int getWaveWidth() {
        return waveWidth;
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    public void setMaskX(float maskX) {
        this.maskX = maskX;
        invalidate();
    }

    public void setMaskY(float maskY) {
        this.maskY = maskY;
        invalidate();
    }

    public void setSinking(boolean sinking) {
        this.sinking = sinking;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sinking) {
            // The wave image gives the shape, the text colour fills it.
            shaderMatrix.setTranslate(maskX, maskY);
            shader.setLocalMatrix(shaderMatrix);
            getPaint().setShader(shader);
            getPaint().setColorFilter(new PorterDuffColorFilter(getCurrentTextColor(), PorterDuff.Mode.SRC_IN));
        } else {
            getPaint().setShader(null);
            getPaint().setColorFilter(null);
        }
        super.onDraw(canvas);
    }
}
