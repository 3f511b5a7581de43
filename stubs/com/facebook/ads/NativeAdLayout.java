// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here):
// NativeAdLayout, the layout root of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
