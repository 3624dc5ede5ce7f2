/*
 * Runs a feedback screen that collects an issue text, up to three picked images and, if the user
 * agrees, a crash log, then hands them all to an email app through a chooser. onCreate wires the
 * views and builds the subject parts (device, app version, country). onClick handles the submit,
 * pick and delete taps, and onActivityResult loads a thumbnail of each picked image into the first
 * free slot. The attachments map is the shared state: picks and deletes edit it, and
 * sendFeedbackEmail reads it to build the attachment list. addImage is measured in onCreate, and
 * loadScaledBitmap and the screenshot views reuse that size.
 */
package com.torlato.emoji.keyboard.sticker.store.module.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.crash.CrashHandler;
import com.torlato.emoji.keyboard.sticker.store.common.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText issueText;
    private CheckBox agreeCheckBox;

    private String deviceInfo;
    private String appVersion;
    private String country;

    /**
     * A key's presence marks its slot as filled. onActivityResult reads the keys to find the first
     * empty slot, and onDestroy clears the map.
     */
    private HashMap<Integer, Uri> attachments = new HashMap<>();

    private ImageView screenshot1, screenshot2, screenshot3, addImage;
    private View addFrame1, addFrame2, addFrame3, addLayout;

    /**
     * The number of filled screenshot slots: up on each pick that gives an image, down on each
     * delete. A new image fills the first empty slot.
     */
    private int imageCount = 0;

    /**
     * Decodes a sampled bitmap sized to the measured add button, center-crops it to exactly that
     * width and height, then passes the thumbnail and 20 to BitmapUtils.compressBitmap. It returns
     * null when decoding throws IOException or yields null, so the caller leaves the slot empty.
     */
    private Bitmap loadScaledBitmap(Uri uri) {
        Bitmap source = null;

        try {
            source = BitmapUtils.loadSampledBitmap(this,
                    uri, addImage.getMeasuredWidth(), addImage.getMeasuredHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (source != null) ? BitmapUtils.compressBitmap(ThumbnailUtils.extractThumbnail(source,
                addImage.getMeasuredWidth(), addImage.getMeasuredHeight()), 20) : null;
    }

    /**
     * Only the first character is upper-cased. text must be non-empty, because charAt(0) throws on
     * an empty string.
     */
    private String capitalizeFirst(String text) {
        StringBuffer ret = new StringBuffer(text);

        ret.setCharAt(0, Character.toUpperCase(ret.charAt(0)));

        return ret.toString();
    }

    /**
     * Sends with ACTION_SEND_MULTIPLE and a generic binary type so screenshots and the log file
     * can travel together. Recipients come from the config_Email array. The subject joins
     * appVersion, country and deviceInfo with slashes, and a null country shows up as the text
     * "null". Any exception is printed and the screen stays open.
     */
    private void sendFeedbackEmail() {
        try {
            Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);

            File crashLog = new File(CrashHandler.LOG_DIR + "SuperEmoji_crash.log");

            email.setType("application/octet-stream");

            String[] emails = getResources().getStringArray(R.array.config_Email);

            String subject = appVersion + "/" + country + "/" + deviceInfo;

            Editable content = issueText.getText();
            // A null Editable still yields a body of just a newline.
            String text = ((content == null) ? "" : content.toString()) + "\n";

            email.putExtra(Intent.EXTRA_EMAIL, emails);
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.putExtra(Intent.EXTRA_TEXT, text);

            // Key 4 holds the crash log; keys 1-3 hold the screenshots
            if (agreeCheckBox.isChecked()) {
                // The log is attached only when the box is checked and the file exists on disk.
                if (crashLog.exists()) {
                    attachments.put(4, Uri.fromFile(crashLog));
                }
            } else {
                // The map outlives each submit, so unchecking the box drops a log added on an
                // earlier submit.
                if (attachments.containsKey(4)) {
                    attachments.remove(4);
                }
            }

            ArrayList<Uri> attachmentUris = new ArrayList<>();

            // Values come out in HashMap key order, which sets the order of the attachments.
            if (!attachments.isEmpty()) {
                Iterator<Integer> itr = attachments.keySet().iterator();
                while (itr.hasNext()) {
                    attachmentUris.add(attachments.get(itr.next()));
                }
            }

            // EXTRA_STREAM is set only when at least one URI exists, so a plain message carries no
            // empty stream list.
            if (!attachmentUris.isEmpty()) {
                email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris);
            }

            startActivity(Intent.createChooser(email,
                    getResources().getString(R.string.action_title_mail)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the picker started from the iv_add tap.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // Extra picks beyond three are ignored even if the picker returns an image.
            if (imageCount >= 3) {
                return;
            }

            Bitmap bitmap = loadScaledBitmap(data.getData());

            if (bitmap != null) {
                imageCount++;
                // Picks the lowest free key. For example, with slot 1 deleted and slots 2 and 3
                // filled, the new image goes to slot 1.
                int slot = !attachments.containsKey(1) ? 1 : !attachments.containsKey(2) ? 2 : 3;
                if (slot == 1) {
                    addFrame1.setVisibility(View.VISIBLE);
                    screenshot1.setImageBitmap(bitmap);
                } else if (slot == 2) {
                    addFrame2.setVisibility(View.VISIBLE);
                    screenshot2.setImageBitmap(bitmap);
                } else if (slot == 3) {
                    addFrame3.setVisibility(View.VISIBLE);
                    screenshot3.setImageBitmap(bitmap);
                }
                // Once all three slots are filled, the add button is hidden.
                if (imageCount == 3) {
                    addLayout.setVisibility(View.INVISIBLE);
                }
                // Stores the picked URI, not the thumbnail, so the email attaches the full image.
                attachments.put(slot, data.getData());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                sendFeedbackEmail();
                break;
            case R.id.iv_add:
                Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                picIntent.setType("image/*");
                startActivityForResult(picIntent, 0);
                break;
            // Each delete hides its frame, frees the key for reuse and brings the add button back,
            // because a slot is now open.
            case R.id.iv_delete1:
                addFrame1.setVisibility(View.GONE);
                attachments.remove(1);
                imageCount--;
                addLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_delete2:
                addFrame2.setVisibility(View.GONE);
                attachments.remove(2);
                imageCount--;
                addLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_delete3:
                addFrame3.setVisibility(View.GONE);
                attachments.remove(3);
                imageCount--;
                addLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.feedback_title));
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // capitalizeFirst needs a non-empty manufacturer. For example, manufacturer "abc", model
        // "M1" and release "9" give "Abc/M1/9".
        deviceInfo = capitalizeFirst(Build.MANUFACTURER) + "/" + Build.MODEL + "/" +
                Build.VERSION.RELEASE;
        appVersion = getString(R.string.app_name) + " V1.4.2";

        issueText = (EditText) findViewById(R.id.et_issue);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        addImage = (ImageView) findViewById(R.id.iv_add);
        addImage.setOnClickListener(this);
        // An unspecified measure spec makes the button report its own preferred size before
        // layout, and loadScaledBitmap and the layout params below depend on that size.
        addImage.measure(0, 0);

        addLayout = findViewById(R.id.ll_add);
        addFrame1 = findViewById(R.id.fl_add1);
        addFrame2 = findViewById(R.id.fl_add2);
        addFrame3 = findViewById(R.id.fl_add3);

        screenshot1 = (ImageView) findViewById(R.id.iv_screenshot1);
        screenshot2 = (ImageView) findViewById(R.id.iv_screenshot2);
        screenshot3 = (ImageView) findViewById(R.id.iv_screenshot3);
        // All three screenshot views share the add button's size, so each thumbnail fills its
        // view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                addImage.getMeasuredWidth(), addImage.getMeasuredHeight());
        screenshot1.setLayoutParams(lp);
        screenshot2.setLayoutParams(lp);
        screenshot3.setLayoutParams(lp);

        findViewById(R.id.iv_delete1).setOnClickListener(this);
        findViewById(R.id.iv_delete2).setOnClickListener(this);
        findViewById(R.id.iv_delete3).setOnClickListener(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String countryISO = telephonyManager.getNetworkCountryIso();
            if (countryISO != null) {
                // A Locale with no language yields the country's name in the default locale. An
                // empty result falls back to the device locale's country. country
                // stays null when there is no telephony service or the ISO code is null.
                country = new Locale("", countryISO).getDisplayCountry();
                if (TextUtils.isEmpty(country)) {
                    country = Locale.getDefault().getDisplayCountry();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the map means no URI stays referenced after the screen closes.
        if (attachments != null) {
            attachments.clear();
        }
        super.onDestroy();
    }
}
