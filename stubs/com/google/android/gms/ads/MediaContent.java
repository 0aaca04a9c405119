// Stand-in for Google Mobile Ads' MediaContent (com.google.android.gms:play-services-ads, 19.x API).
package com.google.android.gms.ads;

public interface MediaContent {
}
