package com.elravio.camera.scary.editor.animation_splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Animates a TitanicTextView: the wave moves sideways without end while its level rises to the
 * top of the text and falls back.
 */
public class Titanic {

    public void start(final TitanicTextView textView) {
        // Posted, so it runs once the view is laid out and its height is known.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setSinking(true);

                ObjectAnimator maskXAnimator = ObjectAnimator.ofFloat(textView, "maskX", 0, textView.getWaveWidth());
                maskXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                maskXAnimator.setDuration(1000);
                maskXAnimator.setInterpolator(new LinearInterpolator());

                // The wave line lies halfway down the wave image: from the text's bottom to its top.
                float half = textView.getWaveHeight() / 2f;
                ObjectAnimator maskYAnimator = ObjectAnimator.ofFloat(textView, "maskY", textView.getHeight() - half, -half);
                maskYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                maskYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                maskYAnimator.setDuration(5000);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(maskXAnimator, maskYAnimator);
                animatorSet.start();
            }
        });
    }
}
