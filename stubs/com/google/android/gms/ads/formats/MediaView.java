// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): MediaView,
// the view for an ad's main image or video. It shows the bound placeholder ad's plain image.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
