/*
 * Shows an animated loading screen, then opens the main activity from a background thread and
 * closes itself. The thread waits in 4-second sleeps until splashTime is reached or isLoaded turns
 * false. Its finally block opens the next screen even when the wait is interrupted.
 */
package com.elravio.camera.scary.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.elravio.camera.scary.editor.animation_splash.Titanic;
import com.elravio.camera.scary.editor.animation_splash.TitanicTextView;
import com.elravio.camera.scary.editor.animation_splash.Typefaces;

public class Splash_grandpa extends AppCompatActivity {
    /**
     * While true, the wait loop keeps sleeping; false ends the wait after the current sleep.
     */
    protected boolean isLoaded = true;
    /**
     * Minimum wait in milliseconds; the loop can go past it by up to one sleep.
     */
    protected int splashTime = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalsh);
        TitanicTextView tv = (TitanicTextView) findViewById(R.id.loading_text);

        // set or load a font to display animation on it
        tv.setTypeface(Typefaces.get(this, "Loading_font.ttf"));
        new Titanic().start(tv);

        // Create a Thread to Run. It will eventually call Main Activity.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    try {
                        // Worked example: waited is 0, below 2000, so the thread sleeps 4000 ms
                        // and waited becomes 4000. The loop then ends, for a splash of about 4
                        // seconds rather than 2.
                        while (isLoaded && (waited < splashTime)) {
                            sleep(4000);
                            if (isLoaded) {
                                waited += 4000;
                            }
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                } finally {
                    Splash_grandpa.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    Intent in = new Intent(Splash_grandpa.this, Grandpa_Activity.class);
                    // Opens nothing once the user has left with Back.
                    if (!isFinishing()) {
                        startActivity(in);
                    }
                    // Runs in the finally block, so the splash closes both after a normal wait and
                    // after an interrupt.
                    finish();
                }
            }

        };
        splashThread.start();
        new Titanic().start(tv);

    }


}
