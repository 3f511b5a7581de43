/*
 * Shows a list of recommended launchers loaded under a list key, drops those already installed,
 * opens a detail screen on tap and plays preview GIFs for up to a set number of fully visible
 * cards. onCreateView wires the layout manager, adapter and scroll listener, then initData either
 * reads DataManager's data, when a call is already running, or requests the list through
 * RecommendManager. Both paths end in updateUI, which filters, runs the postUpdateUi hook, fills
 * the adapter and schedules a GIF pass. The GIF pass caches the last visible range in
 * mFirstVisiblePos and mLastVisiblePos and skips when that range is unchanged, so resetting both
 * to NO_POSITION forces a rerun. The builder packs every setting into the arguments Bundle.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.ui.adapter.LauncherListAdapter;
import com.obtetix.lib.ui.adapter.LauncherListAdapter.OnItemClickListener;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.ConvertUtils;
import com.obtetix.lib.utils.PackageUtils;
import com.obtetix.lib.utils.RecommendClickRecordHelper;
import com.obtetix.lib.utils.RecommendManager;
import com.obtetix.lib.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Registered as a DataManager listener from onCreateView until onDestroyView, and set as its own
 * adapter's click listener, so taps reach onClick here before outside listeners are told.
 */
public class LauncherListFragment extends BaseOnlineFragment implements DataManager.OnDataUpdateListener,
        LauncherListAdapter.OnItemClickListener {

    /**
     * Argument keys read back by getUtmSource and getCampaignRef; TAG_MEDIUM is always sent as the
     * medium of the detail intent.
     */
    protected static final String KEY_UTM_SOURCE = "KEY_UTM_SOURCE";
    protected static final String KEY_CAMPAIGN_REF = "KEY_CAMPAIGN_REF";
    protected static final String TAG_MEDIUM = "ThemeCenter";

    private RecyclerView.LayoutManager mLayoutManager;
    private LauncherListAdapter mAdapter;
    /**
     * Positions reported by the layout manager are used directly as indexes into this list in
     * schemePreviewGifList, so it is read in the same order as the items handed to the adapter.
     */
    private List<Recommend> mData = new LinkedList<>();
    @NonNull
    private final List<LauncherListAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    /**
     * Bind count per recommend key, e.g. a card bound three times while scrolling maps to 3;
     * entries are only added or incremented here.
     */
    private Map<String, Integer> mLauncherItemBindInfo = new HashMap<>();

    /**
     * Visible range handled by the last GIF pass; NO_POSITION (-1) means none, so the next pass
     * cannot match and always runs.
     */
    private int mFirstVisiblePos = RecyclerView.NO_POSITION;
    private int mLastVisiblePos = RecyclerView.NO_POSITION;


    /**
     * No arguments Bundle is set, so getUtmSource and getCampaignRef return null for this
     * instance.
     */
    public static LauncherListFragment getInstance() {
        return new LauncherListFragment();
    }

    public static LauncherListFragment getInstance(@ColorInt int bgColor) {
        return getInstance(bgColor, false, DEFAULT_AD_TAG_POSITION);
    }

    /**
     * Like the other factories, leaves the preview GIF count at the builder's 0.
     */
    public static LauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(bgColor, disableAdTag, adTagPosition, null);
    }

    public static LauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag
            , @NonNull ViewUtils.AdTagPosition adTagPosition, String utmSource) {
        return new LauncherListFragmentBuilder()
                .setBgColor(bgColor)
                .setDisableAdTag(disableAdTag)
                .setAdTagPosition(adTagPosition)
                .setUtmSource(utmSource)
                .build();
    }

    /**
     * Add {@link OnItemClickListener} for user action.
     */
    public void addOnItemClickListener(@NonNull final OnItemClickListener listener) {
        // Holds the same lock as notifyItemClickListener.
        synchronized (mItemClickListener) {
            mItemClickListener.add(listener);
        }
    }

    protected void notifyItemClickListener(View view, Recommend recommend, int position) {
        synchronized (mItemClickListener) {
            // Listeners run in the order they were added; null entries are skipped.
            for (OnItemClickListener listener : mItemClickListener) {
                if (listener != null) {
                    listener.onClick(view, recommend, position);
                }
            }
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.fragment_keyboard_theme;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mUltimateRecyclerView = (UltimateRecyclerView) root.findViewById(R.id.recycler_view);
        // Created through overridable getters; schemePreviewGifList returns early until both
        // mLayoutManager and mAdapter are set.
        mLayoutManager = getLayoutManager();
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.addOnScrollListener(getOnScrollListener());
        // Progress is shown before initData, which may go straight to updateUI when DataManager
        // already has a call running.
        mUltimateRecyclerView.showProgress();

        // Initial data
        initData();
        // Paired with removeOnUpdateUILister in onDestroyView.
        DataManager.getInstance().addOnUpdateUILister(this);
        return root;
    }

    @NonNull
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Read from the same integer resource as in getAdapter, so the grid and the adapter agree
        // on the span count.
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new GridLayoutManager(getActivity(), spanCount);
    }

    @NonNull
    protected LauncherListAdapter getAdapter() {
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        LauncherListAdapter adapter = new LauncherListAdapter(spanCount, mDisableAdTag,
                mAdPosition, mCardWidth, mCardHeight, mCardRadius);
        // Counts each bind of a recommend with a non-empty key into mLauncherItemBindInfo; null
        // items and empty keys are ignored.
        adapter.setLauncherItemBindObserver(new LauncherListAdapter.LauncherItemBindObserver() {
            @Override
            public void onLauncherItemBound(Recommend recommend) {
                if (recommend == null) {
                    return;
                }
                String key = recommend.key;
                if (TextUtils.isEmpty(key)) {
                    return;
                }

                int count = 0;
                // The containsKey check avoids unboxing a null Integer for a key not seen yet.
                if (mLauncherItemBindInfo.containsKey(key)) {
                    count = mLauncherItemBindInfo.get(key);
                }
                mLauncherItemBindInfo.put(key, ++count);
            }
        });
        return adapter;
    }

    public Map<String, Integer> getLauncherItemBindInfo() {
        return mLauncherItemBindInfo;
    }

    private RecyclerView.OnScrollListener getOnScrollListener() {
        // Both callbacks run the GIF pass only while the list is idle, so no GIFs are scheduled
        // mid-fling.
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A new state is idle, we should schedule preview GIF list
                    schemePreviewGifList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Also reported as (0, 0) after a layout, so a list shown before its first layout
                // gets its GIFs once the cards are laid out.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    schemePreviewGifList();
                }
            }
        };
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A running DataManager call means its current data is used instead of sending a second
        // request.
        if (DataManager.getInstance().hasCallExecuting()) {
            OnUpdateUI();
        } else {
            fetchList(getListKey());
        }
    }

    @NonNull
    public String getListKey() {
        return "mA1cfrwpx1";
    }

    private void fetchList(@Nullable final String key) {
        // The last argument is ten minutes in milliseconds, 600000.
        RecommendManager.getInstance().retrieveRecommend(key
                , new RequestManager.Callback<ResultData<RecommendList>>() {
                    @Override
                    public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                        // Callbacks can arrive after the fragment left its activity; all UI work
                        // is skipped then.
                        if (isAttachedToActivity()) {
                            // A null result, a null payload, a null list or an empty list all take
                            // the error path with the empty_data message.
                            if ((data == null || data.data == null || data.data.recommendList == null || data.data.recommendList.size() == 0)) {
                                error(getResources().getString(R.string.empty_data));
                            } else {
                                updateUI(data.data.recommendList);
                            }
                        }
                    }

                    @Override
                    public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String errorMessage) {
                        super.clientError(response, error, errorMessage);
                        if (isAttachedToActivity()) {
                            showEmpty(errorMessage);
                        }
                    }

                    @Override
                    public void serverError(Response<ResultData<RecommendList>> response, String errorMessage) {
                        super.serverError(response, errorMessage);
                        if (isAttachedToActivity()) {
                            showEmpty(errorMessage);
                        }
                    }

                    @Override
                    public void networkError(IOException e) {
                        super.networkError(e);
                        if (isAttachedToActivity()) {
                            showEmpty(getString(R.string.connection_error_network));
                        }
                    }

                    // The retry click reruns fetchList with the same key, so a failed load can be
                    // retried without recreating the fragment.
                    private void showEmpty(String errorMessage) {
                        mUltimateRecyclerView.showEmptyText(errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fetchList(key);
                            }
                        });
                    }
                }
                , TimeUnit.MINUTES.toMillis(10));
    }

    /**
     * 更新列表UI
     */
    protected synchronized void updateUI(List<Recommend> recommends) {
        // In the empty branch, getString needs an attached fragment, so a null context returns
        // before it is called.
        if (recommends == null || recommends.size() == 0) {
            if (getContext() == null) {
                return;
            }
            error(getString(R.string.empty_data));
        } else {
            mData.clear();

            // With no adapter, mData stays cleared and nothing is shown.
            if (mAdapter != null) {
                // Only show launchers that are not installed yet
                for (Recommend recommend : recommends) {
                    // E.g. 5 recommends with 2 of them installed leave 3 in mData; if all are
                    // installed, no_more_data is shown instead.
                    if (!PackageUtils.isPackageInstalled(App.getContext(), recommend.pkgName)) {
                        mData.add(recommend);
                    }
                }
                if (mData.size() == 0) {
                    error(getString(R.string.no_more_data));
                } else {
                    // The hook's result replaces mData, so later GIF passes index the hook's list
                    // rather than the filtered one.
                    mData = postUpdateUi(mData);
                    mAdapter.addAll(mData);
                    // New data: the cached visible range must not stop the GIF pass. Deferred
                    // rather than run inline, so the pass sees positions for the newly added items.
                    mFirstVisiblePos = RecyclerView.NO_POSITION;
                    mLastVisiblePos = RecyclerView.NO_POSITION;
                    postExecute(new Runnable() {
                        @Override
                        public void run() {
                            schemePreviewGifList();
                        }
                    });
                }
            }
        }
    }

    /**
     * Hook for subclasses to post-process the data of {@link #updateUI(List)} before it is shown.
     */
    @NonNull
    protected List<Recommend> postUpdateUi(List<Recommend> data) {
        // Default keeps the filtered list unchanged.
        return data;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base class tears the view down, so no DataManager update reaches
        // a destroyed view.
        DataManager.getInstance().removeOnUpdateUILister(this);
        super.onDestroyView();
    }

    @Override
    public void OnUpdateUI() {
        // DataManager callback; updateUI is synchronized, so this and the network path never fill
        // the list at the same time.
        updateUI(DataManager.getInstance().getData());
    }

    @Override
    public void onClick(View v, Recommend recommend, int imgId) {
        notifyItemClickListener(v, recommend, imgId);
        Intent intent = new LauncherDetailActivity.LauncherDetailIntentBuilder()
                .setLauncher(ConvertUtils.toLauncher(recommend))
                .setSource(getUtmSource())
                .setMedium(TAG_MEDIUM)
                .setCampaignRef(getCampaignRef())
                .build(getContext());
        // Extras are added only when both the key and the data are set; the list extra carries
        // that key so the receiver can look the data up by it.
        if (!TextUtils.isEmpty(mByPassParcelableKey) && mByPassParcelableData != null) {
            ArrayList<String> byPassKeyList = new ArrayList<>();
            byPassKeyList.add(mByPassParcelableKey);
            intent.putStringArrayListExtra("extra_by_pass_data_key_list", byPassKeyList);
            intent.putExtra(mByPassParcelableKey, mByPassParcelableData);
        }
        getContext().startActivity(intent);

        // Runs after the detail screen is started, so the tapped card's GIF is stopped on the way
        // out.
        refreshPreviewByClickingItem(recommend);
    }

    /**
     * Set mark for recommend item after it has been clicked and jumped to detail page,
     * then refresh preview GIF list.
     */
    protected void refreshPreviewByClickingItem(Recommend recommend) {
        if (recommend == null) {
            return;
        }
        // Set recommend item to not preview GIF until expire time
        RecommendClickRecordHelper.setRecommendClicked(recommend.key);
        // The range cache is cleared after escapePreviewGif because the visible range has not
        // moved and the pass would otherwise return early.
        mAdapter.escapePreviewGif(recommend);
        mFirstVisiblePos = RecyclerView.NO_POSITION;
        mLastVisiblePos = RecyclerView.NO_POSITION;
        schemePreviewGifList();
    }

    protected String getUtmSource() {
        // Returns null when there are no arguments or the key was never put.
        Bundle args = getArguments();
        String source = null;
        if (args != null && args.containsKey(KEY_UTM_SOURCE)) {
            source = args.getString(KEY_UTM_SOURCE);
        }
        return source;
    }

    protected String getCampaignRef() {
        Bundle args = getArguments();
        String campaignRef = null;
        if (args != null && args.containsKey(KEY_CAMPAIGN_REF)) {
            campaignRef = args.getString(KEY_CAMPAIGN_REF);
        }
        return campaignRef;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

    /**
     * Scheme recommend that need to show Preview GIF. The max count equals {@link #mPreviewGifCount}.
     */
    protected void schemePreviewGifList() {
        // A preview count of 0 or less turns the whole pass off, which is the default from every
        // factory.
        if (mPreviewGifCount <= 0 || mLayoutManager == null || mAdapter == null || mData == null) {
            return;
        }
        // Currently, only support {@link LinearLayoutManager}.
        if (!(mLayoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // Only completely visible cards count; with none, both positions are -1 and the loop below
        // skips its single step.
        final int firstVisiblePos = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
        final int lastVisiblePos = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        // An unchanged range means the last pass's GIF set still holds.
        if (mFirstVisiblePos == firstVisiblePos && mLastVisiblePos == lastVisiblePos) {
            return;
        }
        Set<Recommend> needPreviewGifSet = new HashSet<>();
        // E.g. first 2, last 7, count 2: positions 2 to 7 are scanned and the loop stops once two
        // cards with a GIF URL and a stale click record are found.
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            if (i < 0) {
                continue;
            }
            if (i >= mData.size()) {
                break;
            }
            Recommend recommend = mData.get(i);
            if (recommend != null && !TextUtils.isEmpty(recommend.imgPreviewGif)
                    && RecommendClickRecordHelper.isRecommendClickRecordStale(recommend.key)) {
                needPreviewGifSet.add(recommend);
            }
            if (needPreviewGifSet.size() >= mPreviewGifCount) {
                break;
            }
        }
        // Passed even when empty, and the range is cached only after the set is handed over.
        mAdapter.showPreviewGif(needPreviewGifSet);
        mFirstVisiblePos = firstVisiblePos;
        mLastVisiblePos = lastVisiblePos;
    }

    /**
     * Unset fields keep the defaults below; bgColor defaults to 0.
     */
    public static class LauncherListFragmentBuilder {

        private int bgColor;
        private boolean disableAdTag = false;
        private ViewUtils.AdTagPosition adTagPosition = DEFAULT_AD_TAG_POSITION;
        private String utmSource = null;
        private int previewGifCount = 0;
        private String campaignRef = null;
        private int radius = 0;
        private int width = 0;
        private int height = 0;

        public LauncherListFragmentBuilder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public LauncherListFragmentBuilder setDisableAdTag(boolean disableAdTag) {
            this.disableAdTag = disableAdTag;
            return this;
        }

        public LauncherListFragmentBuilder setAdTagPosition(ViewUtils.AdTagPosition adTagPosition) {
            this.adTagPosition = adTagPosition;
            return this;
        }

        public LauncherListFragmentBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return this;
        }

        public LauncherListFragmentBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return this;
        }

        public LauncherListFragmentBuilder setCampaignRef(String campaignRef) {
            this.campaignRef = campaignRef;
            return this;
        }

        public LauncherListFragmentBuilder setCardSpec(int width, int height, int radius) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            return this;
        }

        public LauncherListFragment build() {
            LauncherListFragment fragment = new LauncherListFragment();
            Bundle args = getCommonBundle(bgColor, disableAdTag);
            // The ad tag position is stored by its enum name.
            args.putString("KEY_AD_TAG_POS", adTagPosition.name());
            args.putString(KEY_UTM_SOURCE, utmSource);
            args.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);
            args.putString(KEY_CAMPAIGN_REF, campaignRef);
            args.putInt("KEY_CARD_HEIGHT", height);
            args.putInt("KEY_CARD_WIDTH", width);
            args.putInt("KEY_CARD_RADIUS", radius);
            // Each call to build creates a new fragment with its own arguments Bundle.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
