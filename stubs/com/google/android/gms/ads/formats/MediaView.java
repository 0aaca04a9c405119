// Stand-in for Google Mobile Ads' MediaView (com.google.android.gms:play-services-ads, 19.x API):
// shows a plain placeholder for the ad's media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaContent(MediaContent mediaContent) {
        // Only paints a grey background; the real view renders the ad's image or video.
        setBackgroundColor(mediaContent == null ? Color.TRANSPARENT : Color.LTGRAY);
    }
}
