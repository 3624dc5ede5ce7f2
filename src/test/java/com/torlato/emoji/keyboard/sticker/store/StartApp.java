/*
 * Boots the app through the splash screen against TestWorld's server and sample data, then renders
 * the window for each tab at 720x1280 into a PNG and prints every shown text. The splash hands
 * over through its next started intent, which is replayed into a fresh MainActivity.
 */
package com.torlato.emoji.keyboard.sticker.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): runs the app in Robolectric with stubs/ as the outside world, saves a PNG
 * of each tab under target/start/ and prints the texts on screen. Not run with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The native graphics mode set on the class is what makes draw produce real pixels in the
     * saved images.
     */
    @Test
    public void start() throws Exception {
        TestWorld.startServer();
        TestWorld.sampleRemoteConfig();
        TestWorld.installSamplePack(RuntimeEnvironment.getApplication());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 500 ms of looper time lets the splash's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        File dir = new File("target/start");
        dir.mkdirs();
        String[] names = {"home", "rank", "new", "mine"};
        for (int tab = 0; tab < names.length; tab++) {
            pager.setCurrentItem(tab);
            // lets remote config and the images arrive
            for (int i = 0; i < 20; i++) {
                // Twenty rounds advance the looper 2 s in all, while real sleeps totalling 1 s let
                // background threads post their results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View root = main.getWindow().getDecorView();
            // Laid out by hand at a fixed size so every PNG has the same frame, whatever the test
            // display is.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, names[tab] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("[" + names[tab] + "] " + png + ":" + texts);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden pages are
        // skipped with all their children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the rest join in depth-first order, each after " | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
