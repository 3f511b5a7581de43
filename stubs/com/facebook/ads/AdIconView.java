// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here): AdIconView,
// the view for a native ad's icon. registerViewForInteraction fills it with a plain colour.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
