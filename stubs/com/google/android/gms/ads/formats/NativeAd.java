// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms:play-services-ads, 19.x API):
// only its Image type, which UnifiedNativeAd.getIcon returns.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
