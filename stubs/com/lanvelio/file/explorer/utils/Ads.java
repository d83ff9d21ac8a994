/*
 * Stand-in for the ad service, which is not rebuilt here. It has no ad to show: the full-screen ad
 * shows nothing, and the banner reports onError() so that its area hides.
 */
package com.lanvelio.file.explorer.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Ads {

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }

    public static void f(Activity activity) {
    }

    public static void loadBanner(Activity activity, RelativeLayout layout, OnAdsListener listener) {
        listener.onError();
    }
}
