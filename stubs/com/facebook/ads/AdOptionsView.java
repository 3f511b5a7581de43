// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here):
// AdOptionsView, the AdChoices badge of a native ad: a square of the icon colour and size, with
// an "AdChoices" label unless it is a single icon. The code asks only for the vertical layout.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdOptionsView extends LinearLayout {
    private final View icon;
    private final TextView label;

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout nativeAdLayout,
                         Orientation orientation, int iconSizeDp) {
        super(context);
        setOrientation(VERTICAL);
        icon = new View(context);
        icon.setBackgroundColor(0xFF9E9E9E);
        label = new TextView(context);
        label.setText("AdChoices");
        addView(icon);
        addView(label);
        setIconSizeDp(iconSizeDp);
    }

    public void setSingleIcon(boolean singleIcon) {
        label.setVisibility(singleIcon ? GONE : VISIBLE);
    }

    public void setIconColor(int color) {
        icon.setBackgroundColor(color);
    }

    public void setIconSizeDp(int iconSizeDp) {
        int px = Math.round(iconSizeDp * getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new LinearLayout.LayoutParams(px, px));
    }

    public enum Orientation {
        VERTICAL
    }
}
