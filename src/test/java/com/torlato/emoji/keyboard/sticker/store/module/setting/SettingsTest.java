/*
 * Exercises the settings and feedback screens through their views under Robolectric. Each
 * preference is checked by the activity that tapping it starts, or by what it writes to the log
 * and to shared preferences. The feedback test writes a crash log and fills all three screenshot
 * slots through the image picker, then frees one slot and refills it. It then submits several
 * times, checking which attachments the mail intent carries as the agree box and the slots change.
 */
package com.torlato.emoji.keyboard.sticker.store.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.SplashActivity;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.common.crash.CrashHandler;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsOpenTheirTargetsAndToggle() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lets queued main-looper work finish before preferences are tapped and the log is
        // counted.
        TestWorld.idle();
        assertEquals("http://www.sticker-vendor.example/xn/PrivacyPolicy.html", click(activity, "privacy_policy").getDataString());
        assertEquals("http://www.sticker-vendor.example/xn/terms_of_use.html", click(activity, "terms_service").getDataString());
        assertEquals(FeedbackActivity.class.getName(), click(activity, "feedback").getComponent().getClassName());
        Intent rate = click(activity, "rate_us");
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals("market://details?id=com.torlato.emoji.keyboard.sticker.store", rate.getDataString());

        // logCount matches "subscribed to", so the unsubscribe line, which reads "unsubscribed
        // from", is never counted. Turning push off starts nothing and stores false; turning it
        // back on raises the count from 1 to 2.
        assertEquals(1, logCount("subscribed to normal_topic"));
        assertNull(click(activity, "pref_enable_push_notification"));
        assertTrue(TestWorld.logged("unsubscribed from normal_topic"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_enable_push_notification", true));
        click(activity, "pref_enable_push_notification");
        assertEquals(2, logCount("subscribed to normal_topic"));

        // Autoplay starts out enabled, since one tap disables it. The tap restarts the app at
        // SplashActivity with FLAG_ACTIVITY_CLEAR_TASK set, which drops the current task.
        Intent restart = click(activity, "auto_play_animated_stickers");
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(StickerUtils.isAutoPlayEnabled(activity));
        assertTrue(TestWorld.logged("event Settings_Autoplay_disable"));
    }

    @Test
    public void feedbackMailCarriesIssueScreenshotsAndTickedCrashLog() throws IOException {
        // The crash log is placed where CrashHandler.LOG_DIR points; mkdirs creates the folder if
        // it is missing.
        File log = new File(CrashHandler.LOG_DIR + "SuperEmoji_crash.log");
        log.getParentFile().mkdirs();
        Files.writeString(log.toPath(), "crash");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_issue)).setText("It crashes");

        List<Uri> shots = new ArrayList<>();
        // Each pick fills the next free slot while the add button stays visible. After the third
        // pick all three frames show and the add button turns INVISIBLE, which still keeps its
        // layout space.
        for (String name : new String[] {"icon_cats", "icon_dogs", "banner_cats"}) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_add).getVisibility());
            shots.add(pick(activity, name));
        }
        for (int frame : new int[] {R.id.fl_add1, R.id.fl_add2, R.id.fl_add3}) {
            assertEquals(View.VISIBLE, activity.findViewById(frame).getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_add).getVisibility());

        // Deleting slot 2 hides its frame with GONE and brings the add button back. The next pick
        // lands in that emptied slot instead of being appended, so shots index 1 is replaced to
        // keep the expected set right.
        activity.findViewById(R.id.iv_delete2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_add2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_add).getVisibility());
        // the emptied slot takes the next picture
        shots.set(1, pick(activity, "icon_hearts"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_add2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_add).getVisibility());

        // With the agree box ticked, the crash log is sent along with the screenshots. The mail
        // has a single recipient, a subject beginning with the app name and version, and a body of
        // the issue text plus a newline.
        activity.findViewById(R.id.cb_agree).performClick();
        Intent mail = submit(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[] {"feedback@sticker-vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Sticker Store V1.4.2/"));
        assertEquals("It crashes\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Attachments are compared as sets, so their order in EXTRA_STREAM does not matter.
        Set<Uri> attached = new HashSet<>(shots);
        attached.add(Uri.fromFile(log));
        assertEquals(attached, new HashSet<>(mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)));

        // Unticking the box drops the log but keeps the screenshots. Once all three slots are
        // cleared, EXTRA_STREAM is left out entirely rather than sent as an empty list.
        activity.findViewById(R.id.cb_agree).performClick();
        assertEquals(new HashSet<>(shots), new HashSet<>(submit(activity).<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        activity.findViewById(R.id.iv_delete1).performClick();
        activity.findViewById(R.id.iv_delete2).performClick();
        activity.findViewById(R.id.iv_delete3).performClick();
        assertFalse(submit(activity).hasExtra(Intent.EXTRA_STREAM));

        // With the box ticked again but the file gone, nothing is attached either; the log goes
        // out only when the box is ticked and the file exists.
        log.delete();
        activity.findViewById(R.id.cb_agree).performClick();
        assertFalse(submit(activity).hasExtra(Intent.EXTRA_STREAM));
    }

    /** Taps the preference with this key in the settings list; returns the activity it started. */
    private static Intent click(SettingsActivity activity, String key) {
        // Items in the list that are not a Preference with this key, such as other row kinds, are
        // skipped.
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A tap that starts no activity makes this return null, as with the push toggle.
                list.performItemClick(null, i, i);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // fail throws, so the return below exists only to satisfy the compiler.
        fail("no preference " + key);
        return null;
    }

    /** Picks this image of the sticker server's folder as a screenshot; returns its URI. */
    private static Uri pick(FeedbackActivity activity, String name) {
        activity.findViewById(R.id.iv_add).performClick();
        // Tapping add must start an ACTION_GET_CONTENT request for images.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The path is resolved against the working directory and made absolute, so the URI
        // returned here equals the one the mail carries later.
        Uri shot = Uri.fromFile(new File("stubs/sticker-api/img/" + name + ".png").getAbsoluteFile());
        // receiveResult delivers the pick through the activity's result path, as the system would
        // after a real picker.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shot));
        return shot;
    }

    /** Submits the feedback; returns the mail intent inside the chooser. */
    private static Intent submit(FeedbackActivity activity) {
        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting wraps the mail in a chooser titled with action_title_mail; the mail itself
        // sits in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.action_title_mail), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * ShadowLog holds every line logged during the current test, so counts include anything logged
     * at startup; lines with a null message are skipped.
     */
    private static int logCount(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }
}
