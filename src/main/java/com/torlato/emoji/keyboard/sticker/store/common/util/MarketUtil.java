package com.torlato.emoji.keyboard.sticker.store.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

    /**
     * Opens the given url in the Google Play app; returns true if the activity was started.
     */
    public static boolean openMarket(Context context, String url) {
        // Stays false when context is null or when no activity of the package set below can handle
        // the URL.
        boolean launched = false;
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
                launched = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return launched;
    }

    public static String buildMarketUrl(String target, String campaignName) {
        // The referrer is one parameter, so its own "=" and "&" are encoded.
        return "market://details?id=" + target + "&referrer="
                + Uri.encode("utm_source=appcross&utm_medium=recommend&utm_campaign=" + campaignName);
    }
}
