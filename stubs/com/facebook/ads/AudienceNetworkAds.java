// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): there is
// nothing to set up, so initialisation is complete at once.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
