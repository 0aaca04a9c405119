// Stand-in for Facebook Audience Network's AdSettings (com.facebook.android:audience-network-sdk):
// keeps the test device ids.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> TEST_DEVICES = new HashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        synchronized (TEST_DEVICES) {
            TEST_DEVICES.add(deviceIdHash);
        }
    }
}
