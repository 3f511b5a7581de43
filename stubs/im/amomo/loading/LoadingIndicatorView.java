// Stand-in for the loading-spinner view library im.amomo.loading (not served): a plain
// indeterminate ProgressBar, usable in layout XML.
package im.amomo.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoadingIndicatorView extends ProgressBar {
    public LoadingIndicatorView(Context context) {
        super(context);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
