/*
 * Stand-in for the ad SDK, which no package registry serves. The ad service is not rebuilt here:
 * init does nothing, so the app's own code can start.
 */
package com.zer.android.newsdk;

import android.content.Context;

public class ZAndroidSDK {

    public static void init(Context context) {
    }
}
