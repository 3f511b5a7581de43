package com.obtetix.lib.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the online list fragments. It reads the card options from its arguments (written by
 * getCommonBundle and the subclasses' builders), inflates the subclass layout on the background
 * colour, shows error and empty texts on the list, and cancels its server requests when destroyed.
 */
public abstract class BaseOnlineFragment extends Fragment {
    public static final ViewUtils.AdTagPosition DEFAULT_AD_TAG_POSITION = ViewUtils.AdTagPosition.BOTTOM_RIGHT;
    private static final String KEY_BG_COLOR = "KEY_BG_COLOR";
    private static final String KEY_DISABLE_AD_TAG = "KEY_DISABLE_AD_TAG";

    protected UltimateRecyclerView mUltimateRecyclerView;
    protected boolean mDisableAdTag;
    protected ViewUtils.AdTagPosition mAdPosition = DEFAULT_AD_TAG_POSITION;
    protected int mCardWidth;
    protected int mCardHeight;
    protected int mCardRadius;
    protected int mPreviewGifCount;
    /**
     * Extra handed on to the detail screen under this key (see BaseDetailActivity's by-pass list).
     */
    protected String mByPassParcelableKey;
    protected Parcelable mByPassParcelableData;
    @ColorInt
    private int mBgColor;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Call<?>> mRequests = new ArrayList<>();

    public static Bundle getCommonBundle(@ColorInt int color, boolean disableAdTag) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BG_COLOR, color);
        bundle.putBoolean(KEY_DISABLE_AD_TAG, disableAdTag);
        return bundle;
    }

    public static Bundle getCommonBundle(@ColorInt int color, boolean disableAdTag, int cardWidth, int cardHeight, int cardRadius) {
        Bundle bundle = getCommonBundle(color, disableAdTag);
        bundle.putInt("KEY_CARD_WIDTH", cardWidth);
        bundle.putInt("KEY_CARD_HEIGHT", cardHeight);
        bundle.putInt("KEY_CARD_RADIUS", cardRadius);
        return bundle;
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mBgColor = args.getInt(KEY_BG_COLOR);
            mDisableAdTag = args.getBoolean(KEY_DISABLE_AD_TAG);
            String position = args.getString("KEY_AD_TAG_POS");
            if (position != null) {
                mAdPosition = ViewUtils.AdTagPosition.valueOf(position);
            }
            mPreviewGifCount = args.getInt("KEY_PREVIEW_GIF_COUNT");
            mCardWidth = args.getInt("KEY_CARD_WIDTH");
            mCardHeight = args.getInt("KEY_CARD_HEIGHT");
            mCardRadius = args.getInt("KEY_CARD_RADIUS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        root.setBackgroundColor(mBgColor);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onFragmentVisible();
        }
    }

    /**
     * Called when the fragment is shown to the user.
     */
    protected void onFragmentVisible() {
    }

    /**
     * Shows the message in place of the list.
     */
    protected void error(String message) {
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.showEmptyText(message, null);
        }
    }

    protected boolean isAttachedToActivity() {
        return isAdded() && getActivity() != null;
    }

    /**
     * Runs the work on the main thread after the current message, e.g. after a layout pass.
     */
    protected void postExecute(Runnable runnable) {
        mHandler.post(runnable);
    }

    protected void addRequest(Call<?> call) {
        mRequests.add(call);
    }

    @Override
    public void onDestroy() {
        for (Call<?> call : mRequests) {
            call.cancel();
        }
        mRequests.clear();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
