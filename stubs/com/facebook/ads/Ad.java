// Stand-in for Facebook Audience Network's Ad (com.facebook.android:audience-network-sdk).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
