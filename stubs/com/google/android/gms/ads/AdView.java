// Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms:play-services-ads, 19.x
// API): a load shows a plain placeholder and reports loaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Google Mobile Ads throws an IllegalStateException here unless the ad size and ad unit id
     * were set first; this stub needs neither, always shows a 50 dp placeholder and never reports
     * a failed load.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (getChildCount() == 0) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.DKGRAY);
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (50 * getResources().getDisplayMetrics().density)));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
