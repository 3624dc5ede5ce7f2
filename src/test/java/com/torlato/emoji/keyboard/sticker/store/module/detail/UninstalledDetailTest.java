/*
 * Tests UninstalledStickerDetailActivity, which shows a pack that is not installed. The pack comes
 * from intent extras or, when the screen is opened from a push, from the catalogue that the local
 * server returns. The download button opens the market page with a referrer and logs an event, or
 * shows a toast when there is no network. serverAnswers gives k.a an object whose execute either
 * calls the real execute or builds an answer from a fixed code and body, and it counts each time
 * that answer's code() is read on the main thread. Once the pack is installed, resuming the screen
 * hands over to InstalledStickerDetailActivity and finishes.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e.d;
import com.a.a.e.h;
import com.a.a.g_2;
import com.a.a.k;
import com.a.a.m;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UninstalledDetailTest {
    /**
     * Prefix of the extra keys used by push intents; intents that are not pushes use plain keys
     * such as title and package_name.
     */
    private static final String EXTRA = "com.torlato.emoji.keyboard.sticker.store.extra.";
    private static final String IMG = "http://sticker-api.example:7080/img/";
    private static final String DOGS = "com.torlato.emoji.keyboard.sticker.dogs";
    private static final String CATS = "com.torlato.emoji.keyboard.sticker.cats";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts answers whose code was read on the main looper; tests compare it with its value from
     * before a screen is started.
     */
    private final AtomicInteger answers = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        TestWorld.startServer();
    }

    @Test
    public void showsPackFromIntentAndDownloadOpensMarket() {
        Intent in = new Intent(context, UninstalledStickerDetailActivity.class)
                .putExtra("title", "Cats").putExtra("package_name", "com.torlato.emoji.keyboard.sticker.cats")
                .putExtra("downloads", "12000").putExtra("from", 1)
                .putExtra("top_img_url", IMG + "banner_cats.png").putExtra("bottom_img_url", IMG + "icon_cats.png");
        UninstalledStickerDetailActivity activity = Robolectric.buildActivity(UninstalledStickerDetailActivity.class, in).setup().get();
        assertEquals("Cats", text(activity, R.id.title));
        assertEquals("12000", text(activity, R.id.downloads));
        ImageView top = activity.findViewById(R.id.top_img);
        ImageView bottom = activity.findViewById(R.id.bottom_img);
        // Waits for both images. The banner must be more than twice as wide as it is high, and the
        // icon must be square, so a swap of the two images would fail.
        TestWorld.idleUntil(() -> bottom.getDrawable() != null && width(top) > 2 * height(top));
        assertEquals(width(bottom), height(bottom));

        activity.findViewById(R.id.download).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("com.android.vending", market.getPackage());
        // The referrer is URL-encoded once, with %3D for = and %26 for &, so the market link
        // carries a single referrer parameter holding three utm pairs.
        assertEquals("market://details?id=com.torlato.emoji.keyboard.sticker.cats&referrer=utm_source%3Dappcross"
                + "%26utm_medium%3Drecommend%26utm_campaign%3DSuperbEmoji_StickerStore", market.getDataString());
        assertTrue(TestWorld.logged("event Rank_List_Icon_Download"));

        // A null active network makes the download tap show a toast instead of starting anything.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.download).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(context.getString(R.string.msg_net_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromPushLoadsMatchingPackFromServer() {
        ActivityController<UninstalledStickerDetailActivity> controller = Robolectric.buildActivity(
                UninstalledStickerDetailActivity.class, push(DOGS).putExtra("body", "{\"msg_id\":\"m1\"}")).setup();
        UninstalledStickerDetailActivity activity = controller.get();
        TestWorld.idleUntil(() -> "9000".equals(text(activity, R.id.downloads)));
        assertEquals("Dogs", text(activity, R.id.title));
        assertTrue(TestWorld.logged("message click"));

        activity.findViewById(R.id.download).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=" + DOGS + "&"));

        // a push for another pack onto the open screen shows that pack
        controller.newIntent(push(CATS));
        // Waiting for the cats value of 12000 shows that the second lookup finished and replaced
        // the dogs pack.
        TestWorld.idleUntil(() -> "12000".equals(text(activity, R.id.downloads)));
        assertEquals("Cats", text(activity, R.id.title));
        activity.findViewById(R.id.download).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=" + CATS + "&"));
    }

    @Test
    public void failedLoadIsReported() {
        // A 500 answer with an empty object must end in onLoadFailed; the flag is polled while the
        // main looper drains.
        serverAnswers(500, "{}");
        boolean[] failed = {false};
        new StickerRepositoryImpl().loadStickers(new StickerLoader.LoadCallback() {
            @Override
            public void onLoadFailed() {
                failed[0] = true;
            }

            @Override
            public void onLoadSuccess(Stickers data) {
            }
        });
        TestWorld.idleUntil(() -> failed[0]);
    }

    @Test
    public void answerWithoutThePackKeepsPushTitle() {
        // Each case gives a status, a body (null lets the real server answer) and the pushed
        // package; none of them yields the pack, so the screen keeps the push title "Pushed" and
        // an empty downloads value.
        String[][] cases = {
            {"200", null, "com.torlato.emoji.keyboard.sticker.unknown"}, // the real catalogue
            {"200", "<html>Server busy</html>", DOGS},
            {"200", "null", DOGS},
            {"200", "[]", DOGS},
            {"200", "", DOGS},
            {"500", "{}", DOGS},
        };
        for (String[] c : cases) {
            int before = answers.get();
            serverAnswers(Integer.parseInt(c[0]), c[1]);
            ActivityController<UninstalledStickerDetailActivity> detail =
                    Robolectric.buildActivity(UninstalledStickerDetailActivity.class, push(c[2])).setup();
            // Waiting for the counter to pass its value from before this case shows that this
            // screen's answer was handled, not one from an earlier case.
            TestWorld.idleUntil(() -> answers.get() > before);
            assertEquals("Pushed", text(detail.get(), R.id.title));
            assertEquals("", text(detail.get(), R.id.downloads));
            detail.destroy();
        }
    }

    @Test
    public void opensInstalledDetailOnceThePackIsInstalled() {
        ActivityController<UninstalledStickerDetailActivity> detail = Robolectric.buildActivity(
                UninstalledStickerDetailActivity.class, new Intent(context, UninstalledStickerDetailActivity.class)
                        .putExtra("title", "Sample").putExtra("package_name", TestWorld.SAMPLE_PACK)).setup();
        // While the pack is absent, the screen neither starts anything nor finishes.
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
        assertFalse(detail.get().isFinishing());

        TestWorld.installSamplePack(context);
        // The hand-over is checked after a pause and resume: the screen then starts the installed
        // detail with the same title and package and finishes itself.
        detail.pause().resume();
        Intent installed = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(InstalledStickerDetailActivity.class.getName(), installed.getComponent().getClassName());
        assertEquals("Sample", installed.getStringExtra("title"));
        assertEquals(TestWorld.SAMPLE_PACK, installed.getStringExtra("package_name"));
        assertTrue(detail.get().isFinishing());
    }

    private Intent push(String packageName) {
        return new Intent(context, UninstalledStickerDetailActivity.class).putExtra(EXTRA + "FROM_STICKER_PUSH", true)
                .putExtra(EXTRA + "TITLE", "Pushed").putExtra(EXTRA + "PACKAGE_NAME", packageName);
    }

    /** The sticker API answers with this code and body (null body: the real server); counts deliveries. */
    private void serverAnswers(int code, String body) {
        k.a(g_2.a(context).a(new m() {
            @Override
            public <T> h<T> execute(d<T> request, int connectTimeout, int readTimeout) throws IOException {
                // A null body delegates to the real execute with 10000 ms timeouts; otherwise the
                // given code is paired with the body as parsed by the request itself, so bad
                // bodies go through the same parsing as real ones.
                h<T> real = body == null ? super.execute(request, 10000, 10000)
                        : new h<>(code, request.parse(body.getBytes(StandardCharsets.UTF_8)));
                // The anonymous subclass copies code and b() from the first answer and only adds
                // the counting.
                return new h<T>(real.code(), real.b()) {
                    @Override
                    public int code() {
                        // Only reads on the main looper count, so the counter rises when
                        // main-thread code reads the answer, and that is the moment the tests wait
                        // for.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            answers.incrementAndGet();
                        }
                        return super.code();
                    }
                };
            }
        }).a());
    }

    private static String text(UninstalledStickerDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int width(ImageView view) {
        // Assumes that the loaded drawable is a BitmapDrawable; any other type would throw
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static int height(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight();
    }
}
