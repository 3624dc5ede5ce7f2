/*
 * Robolectric tests that push payloads through MyFirebaseMessagingService (String extras),
 * UmengPushIntentService (a JSON "body" whose "extra" object holds the fields) and MainActivity
 * launch extras, then check the notification posted under id 0: texts, large icon, style, flags
 * and the intents it opens. Sender hides the entry point, so eachType and rules run the same cases
 * on both services. Images come from the test server at IMG and load asynchronously, so shown
 * polls until the expected title appears, and dropped waits for Glide's executor to drain before
 * asserting that nothing was posted.
 */
package com.torlato.emoji.keyboard.sticker.store.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.common.firebase.messaging.MyFirebaseInstanceIDService;
import com.torlato.emoji.keyboard.sticker.store.common.firebase.messaging.MyFirebaseMessagingService;
import com.torlato.emoji.keyboard.sticker.store.common.umeng.UmengPushIntentService;
import com.torlato.emoji.keyboard.sticker.store.module.detail.UninstalledStickerDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Prefix of the extras that the opened screens receive, e.g. EXTRA + "TITLE".
     */
    private static final String EXTRA = "com.torlato.emoji.keyboard.sticker.store.extra.";
    /**
     * Base of the image URLs; the tests expect icon_*.png and preview_*.png to load and
     * missing.png to fail.
     */
    private static final String IMG = "http://sticker-api.example:7080/img/";
    /**
     * Installed at version 5 by rules; DOGS is never installed.
     */
    private static final String CATS = "com.torlato.emoji.keyboard.sticker.cats";
    private static final String DOGS = "com.torlato.emoji.keyboard.sticker.dogs";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The services' handlers hold them weakly: keep them until the test ends.
    private final List<Object> services = new ArrayList<>();

    /**
     * Payload as flat pairs: key at even index, value at the following odd index.
     */
    private interface Sender {
        void send(String... keysAndValues) throws Exception;
    }

    private interface Push {
        void run() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        // Starts the test server and sets an empty remote config before each test.
        TestWorld.startServer();
        TestWorld.remoteConfig("{}");
    }

    /**
     * Puts each pair as a String extra and starts the service; an odd count runs past the array
     * end.
     */
    private void firebase(String... data) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        services.add(Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).get());
    }

    /**
     * Wraps the pairs in an "extra" object beside msg_id "m1" and sends the result as the body.
     */
    private void umeng(String... extra) throws Exception {
        JSONObject object = new JSONObject();
        for (int i = 0; i < extra.length; i += 2) {
            object.put(extra[i], extra[i + 1]);
        }
        umengBody(new JSONObject().put("extra", object).put("msg_id", "m1").toString());
    }

    private void umengBody(String body) {
        Intent intent = new Intent(app, UmengPushIntentService.class).putExtra("body", body);
        services.add(Robolectric.buildService(UmengPushIntentService.class, intent).create().startCommand(0, 1).get());
    }

    /** The notification fields, titled, with an icon from the sticker server. */
    private static String[] note(String title, String... more) {
        // Four fields derived from the title, e.g. "HOME" gives text "HOME text" and ticker "HOME
        // ticker", all with the cats icon.
        String[] fields = {"notification_title", title, "notification_text", title + " text",
                "notification_ticker", title + " ticker", "notification_icon", IMG + "icon_cats.png"};
        // The extra pairs follow the eight note fields, e.g. 8 + 2 = 10 entries.
        String[] all = Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }

    /**
     * Every push posts under id 0 and replaces the last one, so the title tells the new
     * notification from the old.
     */
    private Notification shown(String title) {
        TestWorld.idleUntil(() -> {
            Notification n = shadowOf(manager).getNotification(0);
            return n != null && title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        });
        return shadowOf(manager).getNotification(0);
    }

    private Notification push(Sender sender, String title, String... more) throws Exception {
        sender.send(note(title, more));
        return shown(title);
    }

    /** The screen the notification opens: the top of its task stack. */
    private static Intent opened(Notification n) {
        // The pending intent holds a stack of intents; the last is the screen on top, the earlier
        // ones sit behind it.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /**
     * Clears earlier notifications, runs the push, then waits for Glide's static instance's
     * executor to finish every task. A final idle lets callbacks posted to the main thread run
     * before asserting that nothing is shown.
     */
    private void dropped(Push push) throws Exception {
        manager.cancelAll();
        push.run();
        // Let every image load the push may have started finish and answer.
        TestWorld.idle();
        Field glide = Glide.class.getDeclaredField("glide");
        Field executor = Glide.class.getDeclaredField("executor");
        glide.setAccessible(true);
        executor.setAccessible(true);
        // A null instance means Glide was never started, so there are no loads to wait for.
        if (glide.get(null) != null) {
            ThreadPoolExecutor loader = (ThreadPoolExecutor) executor.get(glide.get(null));
            TestWorld.idleUntil(() -> loader.getCompletedTaskCount() == loader.getTaskCount());
        }
        TestWorld.idle();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private void dropped(Sender sender, String... data) throws Exception {
        dropped(() -> sender.send(data));
    }

    /** Each msg_type gives a notification that opens its screen. */
    private void eachType(Sender sender) throws Exception {
        // Each tab name in lower case as msg_type opens MainActivity with a FROM_<TAB>_PUSH flag.
        for (String tab : new String[] {"HOME", "RANK", "NEW", "MINE"}) {
            Notification n = push(sender, tab, "msg_type", tab.toLowerCase());
            assertEquals(tab + " text", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertEquals(tab + " ticker", String.valueOf(n.tickerText));
            assertNotNull(n.getLargeIcon());
            assertEquals(MainActivity.class.getName(), opened(n).getComponent().getClassName());
            assertTrue(opened(n).getBooleanExtra(EXTRA + "FROM_" + tab + "_PUSH", false));
        }
        Intent detail = opened(push(sender, "sticker", "msg_type", "sticker", "sticker_name", "Dogs", "package_name", DOGS));
        assertEquals(UninstalledStickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Dogs", detail.getStringExtra(EXTRA + "TITLE"));
        assertEquals(DOGS, detail.getStringExtra(EXTRA + "PACKAGE_NAME"));
        assertTrue(detail.getBooleanExtra(EXTRA + "FROM_STICKER_PUSH", false));
        // Mixed-case sub_tip "Tips_Download" is accepted and maps to SUB_TIP 2; "upgrade" maps to
        // 1.
        Intent tip = opened(push(sender, "tips", "msg_type", "tips", "sub_tip", "Tips_Download", "package_name", DOGS,
                "tip_title", "Get dogs", "tip_desc", "Woof", "tip_img", IMG + "icon_dogs.png"));
        assertEquals(TipsActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(2, tip.getIntExtra(EXTRA + "SUB_TIP", -1));
        assertEquals(DOGS, tip.getStringExtra(EXTRA + "PACKAGE_NAME"));
        assertEquals("Get dogs", tip.getStringExtra(EXTRA + "TIP_TITLE"));
        assertEquals("Woof", tip.getStringExtra(EXTRA + "TIP_DESC"));
        assertEquals(IMG + "icon_dogs.png", tip.getStringExtra(EXTRA + "TIP_IMG"));
    }

    /** The checks both push services make before a notification is shown. */
    private void rules(Sender sender) throws Exception {
        // CATS at version 5 is what the upgrade and download checks compare against.
        TestWorld.install(app, CATS, 5);
        // Lacks the version_code value; join appends it.
        String[] upgradeCats = {"msg_type", "tips", "sub_tip", "upgrade", "package_name", CATS, "version_code"};
        // Dropped in turn: unknown msg_type, none at all, no ticker, an icon that fails to load,
        // unknown sub_tip, version 5 (not newer), a version that is not a number, an upgrade for
        // an uninstalled pack, a download for an installed pack, a sticker already installed, and
        // a sticker without a name.
        dropped(sender, note("a", "msg_type", "promo"));
        dropped(sender, note("a"));
        dropped(sender, "msg_type", "home", "notification_title", "a", "notification_text", "a",
                "notification_icon", IMG + "icon_cats.png");
        dropped(sender, note("a", "msg_type", "home", "notification_icon", IMG + "missing.png"));
        dropped(sender, note("a", "msg_type", "tips", "sub_tip", "coupon", "package_name", DOGS));
        dropped(sender, note("a", join(upgradeCats, "5")));
        dropped(sender, note("a", join(upgradeCats, "six")));
        dropped(sender, note("a", "msg_type", "tips", "sub_tip", "upgrade", "package_name", DOGS, "version_code", "9"));
        dropped(sender, note("a", "msg_type", "tips", "sub_tip", "tips_download", "package_name", CATS));
        dropped(sender, note("a", "msg_type", "sticker", "sticker_name", "Cats", "package_name", CATS));
        dropped(sender, note("a", "msg_type", "sticker", "package_name", DOGS));

        // Version 6 is newer than the installed 5, so it shows as ongoing and not auto-cancelled.
        Notification n = push(sender, "upgrade", join(upgradeCats, "6"));
        assertEquals(1, opened(n).getIntExtra(EXTRA + "SUB_TIP", -1));
        assertEquals(CATS, opened(n).getStringExtra(EXTRA + "PACKAGE_NAME"));
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));
        // The app's own upgrade (installed 1) is cleared by a tap.
        n = push(sender, "self", "msg_type", "TIPS", "sub_tip", "UPGRADE", "package_name", app.getPackageName(), "version_code", "2");
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));

        // A picture goes in the custom view and wins over a big picture.
        n = push(sender, "picture", "msg_type", "home", "notification_picture", IMG + "preview_top.png",
                "notification_big_picture", IMG + "preview_bottom.png");
        // A custom layout and no template means the picture went to the custom view.
        assertEquals(R.layout.notification_custom_view, n.contentView.getLayoutId());
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
        n = push(sender, "big", "msg_type", "home", "notification_big_picture", IMG + "preview_bottom.png");
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // The summary text is the notification text, "big text".
        assertEquals("big text", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
        // a picture that cannot be loaded is left out
        push(sender, "no picture", "msg_type", "home", "notification_picture", IMG + "missing.png");
        push(sender, "no big picture", "msg_type", "home", "notification_big_picture", IMG + "missing.png");

        // With push notifications turned off, pushes are dropped unless forcetoreceive is "1";
        // "FALSE" does not force.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_enable_push_notification", false).commit();
        dropped(sender, note("a", "msg_type", "home"));
        dropped(sender, note("a", "msg_type", "home", "forcetoreceive", "FALSE"));
        push(sender, "forced", "msg_type", "home", "forcetoreceive", "1");
    }

    /**
     * Appends one value, e.g. the seven upgradeCats entries plus "6" give eight, completing the
     * version_code pair.
     */
    private static String[] join(String[] head, String last) {
        String[] all = Arrays.copyOf(head, head.length + 1);
        all[head.length] = last;
        return all;
    }

    @Test
    public void firebaseMessageBecomesNotificationPerType() throws Exception {
        eachType(this::firebase);
    }

    @Test
    public void firebasePushRules() throws Exception {
        rules(this::firebase);
    }

    @Test
    public void mainActivityHandlesPushExtrasItIsLaunchedWith() throws Exception {
        // A launch intent with an unrelated extra plus the note pairs; setup alone posts the
        // notification.
        Intent launch = new Intent(app, MainActivity.class).putExtra("campaign", "spring");
        String[] data = note("relaunch", "msg_type", "rank");
        for (int i = 0; i < data.length; i += 2) {
            launch.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertTrue(opened(shown("relaunch")).getBooleanExtra(EXTRA + "FROM_RANK_PUSH", false));
        // Only String extras are copied: a number as ticker leaves the ticker missing.
        launch.putExtra("notification_ticker", 7);
        dropped(() -> Robolectric.buildActivity(MainActivity.class, launch).setup());
    }

    @Test
    public void umengBodyBecomesNotificationPerType() throws Exception {
        eachType(this::umeng);
        // The last notification shown is the tips push; its opened intent carries the original
        // body, with msg_id and the extra object.
        Intent opened = opened(shadowOf(manager).getNotification(0));
        JSONObject body = new JSONObject(opened.getStringExtra("body"));
        assertEquals("m1", body.getString("msg_id"));
        assertEquals("Get dogs", body.getJSONObject("extra").getString("tip_title"));
    }

    @Test
    public void umengPushRules() throws Exception {
        // A malformed body, an "extra" that is not an object, and no body at all are all dropped.
        dropped(() -> umengBody("{not json"));
        dropped(() -> umengBody("{\"extra\":\"home\"}"));
        dropped(() -> services.add(Robolectric.buildService(UmengPushIntentService.class,
                new Intent(app, UmengPushIntentService.class)).create().startCommand(0, 1).get()));
        rules(this::umeng);
    }

    @Test
    public void tokenRefreshReadsTheToken() {
        // The log entry is absent until the token service starts.
        assertFalse(TestWorld.logged("token read"));
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertTrue(TestWorld.logged("token read"));
    }
}
