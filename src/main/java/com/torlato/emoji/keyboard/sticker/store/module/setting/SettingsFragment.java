/*
 * Shows the app settings from the pref_settings resource and attaches handlers to them. Toggling
 * autoplay restarts the app and logs an analytics event. The link entries open the privacy policy,
 * the terms of use, the feedback screen or the store listing. The push toggle subscribes to or
 * unsubscribes from a topic. A shared-preference listener is registered in onCreate and
 * unregistered in onDestroy, and its callback does nothing.
 */
package com.torlato.emoji.keyboard.sticker.store.module.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.MarketUtil;
import com.torlato.emoji.keyboard.sticker.store.module.push.PushMessageHandler;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_settings);
        // Registration here pairs with the unregister call in onDestroy.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Every key looked up here must exist in pref_settings, since each result is used with no
        // null check.
        final CheckBoxPreference autoPlay = (CheckBoxPreference) findPreference("auto_play_animated_stickers");
        autoPlay.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The restart is requested before the event is logged. Returning true lets the
                // preference store the new value.
                AppUtil.restartApp(getActivity());
                // A CheckBoxPreference delivers its new value as a Boolean, so the cast unboxes it
                // to choose the event name.
                if ((boolean) newValue) {
                    Analytics.logEvent(getActivity(), "Settings_Autoplay_enable");
                } else {
                    Analytics.logEvent(getActivity(), "Settings_Autoplay_disable");
                }
                return true;
            }
        });

        Preference privacyPolicy = findPreference("privacy_policy");
        privacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StickerUtils.openPrivacyPolicy(getActivity());
                return true;
            }
        });

        Preference termsService = findPreference("terms_service");
        termsService.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StickerUtils.openTermsOfUse(getActivity());
                return true;
            }
        });

        Preference feedback = findPreference("feedback");
        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(feedbackIntent);
                return true;
            }
        });

        Preference rateUs = findPreference("rate_us");
        rateUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Hands the store details URI for this app to MarketUtil, which opens the listing.
                MarketUtil.openMarket(getActivity(), "market://details?id=com.torlato.emoji.keyboard.sticker.store");
                return true;
            }
        });

        final CheckBoxPreference notification = (CheckBoxPreference) findPreference("pref_enable_push_notification");

        notification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The topic subscription follows the new checkbox value, with true subscribing and
                // false unsubscribing.
                if ((boolean) newValue) {
                    PushMessageHandler.subscribeNormalTopic();
                } else {
                    PushMessageHandler.unsubscribeNormalTopic();
                }
                return true;
            }
        });
    }

    /**
     * Left empty, so the registered listener has no effect.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the preferences stop calling back into a destroyed
        // fragment.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
