// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms:play-services-ads, 19.x API).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
