// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms:play-services-ads, 19.x API).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
