// Stand-in for Facebook Audience Network's banner AdView (com.facebook.android:audience-network-sdk):
// a load shows a plain placeholder and reports loaded on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // View.post waits until the view is attached to a window, so a banner that is never
        // attached never reports loaded here. A load also never fails and never reports onError.
        post(() -> {
            if (getChildCount() == 0) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.DKGRAY);
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (adSize.getHeight() * getResources().getDisplayMetrics().density)));
            }
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
