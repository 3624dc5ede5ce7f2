/*
 * Shows a full-screen splash that hides the system bars before the window content is set, and
 * again whenever focus returns or a volume key is released. Half a second after onCreate it opens
 * MainActivity with the main action and finishes itself.
 */
package com.torlato.emoji.keyboard.sticker.store;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

public class SplashActivity extends AppCompatActivity {

    public void hideSystemUi() {
        // Immersive sticky from API 19 on, otherwise low profile with hidden navigation
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().getDecorView().setSystemUiVisibility(flags); // hide nav bar
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; getWindow() is already available at this point of the
        // activity lifecycle.
        hideSystemUi();

        super.onCreate(savedInstanceState);
        // Created on the main thread in onCreate, so the posted runnable runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash the user has already left opens nothing.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                // Finishing right after starting MainActivity keeps the splash out of the back
                // stack, so Back does not return to it.
                startActivity(intent);
                finish();
            }
        }, 500);
    }
    /**
     * Returning false marks the event as not handled, so normal key handling still takes place.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Detect volume key up events and restore fullscreen
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            hideSystemUi();
        }

        // Pass through
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Restore fullscreen when activity gains focus
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

}
