/*
 * Drives the tips screen under Robolectric along two paths. In the first, a push message with
 * msg_type "tips" goes to the messaging service, which posts a notification, and the intent saved
 * in that notification's content PendingIntent opens TipsActivity. The test then checks that the
 * notification is cleared, that the text, button label and image are bound, and that the button
 * opens the store listing with a referrer. In the second, intents are built directly with the
 * extra keys the activity reads, covering each tip type, a new intent on a running activity, a
 * missing package, a missing image and a launch without extras.
 */
package com.torlato.emoji.keyboard.sticker.store.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.common.firebase.messaging.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {
    /**
     * Joined with SUB_TIP, PACKAGE_NAME, TIP_TITLE, TIP_DESC or TIP_IMG, this prefix gives the
     * extra keys that tip() writes and that the no-image case removes.
     */
    private static final String EXTRA = "com.torlato.emoji.keyboard.sticker.store.extra.";
    /**
     * Base URL of the tip images; only the first test starts TestWorld's server before anything is
     * fetched from it.
     */
    private static final String IMG = "http://sticker-api.example:7080/img/";
    private static final String CATS = "com.torlato.emoji.keyboard.sticker.cats";

    /**
     * Both fields are shared by the tests; the manager's shadow lists every notification posted
     * during the current test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void selfUpgradeTipFromPushShowsTipClearsNotificationAndOpensMarket() throws IOException {
        // The server has to be up before the message is handled, because the tip image and the
        // notification icon both come from IMG.
        TestWorld.startServer();
        // The extras carry push-style string values, so version_code is the string "99". Because
        // package_name is this app's own package and sub_tip is "Upgrade", this is a self-upgrade
        // tip.
        Intent message = new Intent().putExtra("msg_type", "tips").putExtra("sub_tip", "Upgrade")
                .putExtra("package_name", context.getPackageName()).putExtra("version_code", "99")
                .putExtra("tip_title", "New version").putExtra("tip_desc", "Faster stickers")
                .putExtra("tip_img", IMG + "banner_dogs.png").putExtra("notification_title", "Update")
                .putExtra("notification_text", "Get it").putExtra("notification_ticker", "Update")
                .putExtra("notification_icon", IMG + "icon_sample.png");
        // startCommand hands the intent to the service as a started command; the notification is
        // waited for on the next line rather than assumed to exist at once.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        TestWorld.idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification posted = shadowOf(notifications).getNotification(0);
        // The PendingIntent can hold several saved intents; the last one is the intent aimed at
        // TipsActivity, and the activity is built from it directly.
        Intent[] stack = shadowOf(posted.contentIntent).getSavedIntents();

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, stack[stack.length - 1]).setup().get();
        // Opening the tip from the notification removes that notification; the direct launches in
        // the next test leave an existing notification posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("New version", text(tips, R.id.tips_title));
        assertEquals("Faster stickers", text(tips, R.id.tips_content));
        assertEquals(context.getString(R.string.btn_upgrade), text(tips, R.id.tv_try_it));
        ImageView image = tips.findViewById(R.id.tips_img);
        // The wait ends only when the drawable's bitmap is more than twice as wide as it is tall,
        // which the banner named in tip_img satisfies.
        TestWorld.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth()
                > 2 * ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        tips.findViewById(R.id.ll_try_it).performClick();
        Intent market = shadowOf(tips).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        // Decoded, the referrer is
        // utm_source=appcross&utm_medium=recommend&utm_campaign=..._tips_upgrade; its last part
        // follows the tip type, as the download case below shows.
        assertEquals("market://details?id=" + context.getPackageName() + "&referrer=utm_source%3Dappcross"
                + "%26utm_medium%3Drecommend%26utm_campaign%3DSuperbEmoji_tips_upgrade", market.getDataString());
    }

    @Test
    public void otherTipsKeepNotificationAndFollowTheirType() {
        // Upper-case "UPGRADE" still resolves to 1 and "tips_download" to 2, while the bare
        // "download" and null both give -1.
        TipTypeResolver resolver = TipTypeResolver.getInstance();
        assertEquals(1, resolver.getTipType("UPGRADE"));
        assertEquals(2, resolver.getTipType("tips_download"));
        assertEquals(-1, resolver.getTipType("download"));
        assertEquals(-1, resolver.getTipType(null));

        // This unrelated notification is posted first so the test can show, after the new intent,
        // that direct launches leave it in place.
        notifications.notify(0, new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher).build());
        ActivityController<TipsActivity> controller =
                Robolectric.buildActivity(TipsActivity.class, tip(2, CATS, "Cats")).setup();
        TipsActivity tips = controller.get();
        assertEquals(context.getString(R.string.btn_download), text(tips, R.id.tv_try_it));
        tips.findViewById(R.id.ll_try_it).performClick();
        assertEquals("market://details?id=" + CATS + "&referrer=utm_source%3Dappcross%26utm_medium%3Drecommend"
                + "%26utm_campaign%3DSuperbEmoji_tips_download", shadowOf(tips).getNextStartedActivity().getDataString());

        // newIntent reuses the running activity, and its title and button are rebound to the
        // upgrade type without the activity being rebuilt.
        controller.newIntent(tip(1, CATS, "Cats 2"));
        assertEquals("Cats 2", text(tips, R.id.tips_title));
        assertEquals(context.getString(R.string.btn_upgrade), text(tips, R.id.tv_try_it));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Type -1 gets the generic try-it label and its button starts nothing. A download tip with
        // a null package also starts nothing, so a store launch needs both a known type and a
        // package.
        tips = Robolectric.buildActivity(TipsActivity.class, tip(-1, CATS, "Plain")).setup().get();
        assertEquals(context.getString(R.string.btn_try_it), text(tips, R.id.tv_try_it));
        tips.findViewById(R.id.ll_try_it).performClick();
        assertNull(shadowOf(tips).getNextStartedActivity());
        tips = Robolectric.buildActivity(TipsActivity.class, tip(2, null, "No package")).setup().get();
        tips.findViewById(R.id.ll_try_it).performClick();
        assertNull(shadowOf(tips).getNextStartedActivity());

        // a tip without an image, and a launch without extras, still show
        Intent noImage = tip(2, CATS, "No image");
        // Dropping only TIP_IMG checks that the text still binds without an image; the bare launch
        // that follows only has to set up without throwing.
        noImage.removeExtra(EXTRA + "TIP_IMG");
        tips = Robolectric.buildActivity(TipsActivity.class, noImage).setup().get();
        assertEquals("No image", text(tips, R.id.tips_title));
        Robolectric.buildActivity(TipsActivity.class).setup();
    }

    /**
     * subTip is the already resolved number (1 upgrade, 2 download, -1 unknown), and a null
     * packageName is stored as a null String extra.
     */
    private Intent tip(int subTip, String packageName, String title) {
        return new Intent(context, TipsActivity.class).putExtra(EXTRA + "SUB_TIP", subTip)
                .putExtra(EXTRA + "PACKAGE_NAME", packageName).putExtra(EXTRA + "TIP_TITLE", title)
                .putExtra(EXTRA + "TIP_DESC", "Desc").putExtra(EXTRA + "TIP_IMG", IMG + "icon_cats.png");
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(TipsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
