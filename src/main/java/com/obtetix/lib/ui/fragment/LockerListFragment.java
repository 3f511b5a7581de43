/*
 * Shows a grid of recommended locker apps, leaving out any whose package is already installed, and
 * opens a detail screen when one is tapped. onCreateView builds the grid and adapter, then either
 * shows data DataManager already holds when it has a call running or starts its own request
 * through fetchList. Both paths end in updateUI, which filters the list and passes it to the
 * adapter. The fragment registers with DataManager in onCreateView and unregisters in
 * onDestroyView, so updates reach it only while its view exists. Taps open LockerDetailActivity
 * first, then reach every listener added through addOnItemClickListener.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.LockerDetailActivity;
import com.obtetix.lib.ui.adapter.LockerListAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.PackageUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class LockerListFragment extends BaseOnlineFragment implements DataManager.OnDataUpdateListener, LockerListAdapter.OnItemClickListener {

    private LockerListAdapter mAdapter;
    /**
     * Scratch list that each updateUI call clears and refills with the not-installed
     * recommendations before handing them to the adapter.
     */
    private List<Recommend> mData = new LinkedList<>();

    /**
     * Extra click listeners, called in the order they were added; both adding and iterating lock
     * on this list.
     */
    @NonNull
    private final List<LockerListAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    /**
     * Sets no arguments bundle, so no color or card settings are passed to the base class.
     */
    public static LockerListFragment getInstance() {
        return new LockerListFragment();
    }

    public static LockerListFragment getInstance(@ColorInt int color) {
        return LockerListFragment.getInstance(color, false);
    }

    /**
     * Packs the color and ad-tag flag into the arguments through the base class helper, so they
     * come back when the fragment is recreated.
     */
    public static LockerListFragment getInstance(@ColorInt int color, boolean disableAdTag) {
        final LockerListFragment fragment = new LockerListFragment();
        fragment.setArguments(getCommonBundle(color, disableAdTag));
        return fragment;
    }

    /**
     * Also packs card width, height and corner radius, which onCreateView later passes to the
     * adapter through the base class fields.
     */
    public static LockerListFragment getInstance(@ColorInt int color, boolean disableAdTag, int cardWidth, int cardHeight, int cardRadius) {
        final LockerListFragment fragment = new LockerListFragment();
        fragment.setArguments(getCommonBundle(color, disableAdTag, cardWidth, cardHeight, cardRadius));
        return fragment;
    }

    public void addOnItemClickListener(@NonNull LockerListAdapter.OnItemClickListener listener) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(listener);
        }
    }

    /**
     * Holds the same lock as addOnItemClickListener and skips null entries, so one missing
     * listener does not stop the rest.
     */
    private void notifyItemClickListener(View v, Recommend recommend, int position) {
        synchronized (mItemClickListener) {
            for (LockerListAdapter.OnItemClickListener listener : mItemClickListener) {
                if (listener != null) {
                    listener.onClick(v, recommend, position);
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

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mUltimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);
        // The column count comes from a resource so it can differ by configuration; the adapter is
        // given the same count.
        final int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

        mAdapter = new LockerListAdapter(getActivity(), spanCount, mDisableAdTag, mCardWidth, mCardHeight, mCardRadius);
        mAdapter.setOnItemClickListener(this);

        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.showProgress();
        // initData runs before this fragment registers with DataManager, so initData may call
        // OnUpdateUI directly as well as DataManager calling it later.
        initData();
        DataManager.getInstance().addOnUpdateUILister(this);
        return rootView;
    }

    private void initData() {
        // If DataManager already has a request running, its current data is shown now and later
        // data arrives through OnUpdateUI. Otherwise the fragment fetches on its own with a fixed
        // non-empty key, which takes the fetchRecommend branch.
        if (DataManager.getInstance().hasCallExecuting()) {
            OnUpdateUI();
        } else {
            fetchList("7c9x1tr_4t");
        }
    }

    private void fetchList(@Nullable String key) {

        final Call<ResultData<RecommendList>> call;

        // A null or empty key selects the locker app list endpoint; any other key requests
        // recommendations for that key.
        if (TextUtils.isEmpty(key)) {
            call = RequestManager.getInstance().kikaApi().fetchLockerAppList();
        } else {
            call = RequestManager.getInstance().kikaApi().fetchRecommend(key);
        }

        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // Callbacks may arrive after the fragment has left its activity.
                if (!isAttachedToActivity()) {
                    return;
                }
                // A missing body or an empty list counts as a failure: the cached response for
                // this request is removed and the empty-data message is shown.
                if (data != null && data.data != null
                        && data.data.recommendList != null && data.data.recommendList.size() != 0) {
                    updateUI(data.data.recommendList);
                } else {
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    error(getResources().getString(R.string.empty_data));
                }
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response,
                                    RequestManager.Error error,
                                    String errorMessage) {
                super.clientError(response, error, errorMessage);
                showEmpty(errorMessage);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String errorMessage) {
                super.serverError(response, errorMessage);
                showEmpty(errorMessage);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                if (isAttachedToActivity()) {
                    showEmpty(getString(R.string.connection_error_network));
                }
            }

            // Shows the message with a tap handler that repeats fetchList with the same key, so a
            // retry is possible after client, server or network errors.
            private void showEmpty(String errorMessage) {
                if (!isAttachedToActivity()) {
                    return;
                }
                mUltimateRecyclerView.showEmptyText(errorMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchList(key);
                    }
                });
            }


        });
        addRequest(call);
    }

    /**
     * Synchronized because it is reached both from the request callback and from DataManager
     * updates. Example: with three recommendations of which one is installed, mData holds the
     * other two and both go to the adapter. If all three are installed, the no-more-data message
     * is shown instead.
     */
    private synchronized void updateUI(List<Recommend> data) {
        if (data == null || data.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
            return;
        }
        mData.clear();
        // Until onCreateView has created the adapter, nothing is filtered or shown, though mData
        // has already been cleared.
        if (mAdapter != null) {
            for (Recommend recommend : data) {
                if (!PackageUtils.isPackageInstalled(App.getContext(), recommend.pkgName)) {
                    mData.add(recommend);
                }
            }
            if (mData.size() == 0) {
                error(getString(R.string.no_more_data));
            } else {
                mAdapter.addAll(mData);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base class tears down the view, so DataManager stops calling
        // updateUI once the view is gone.
        DataManager.getInstance().removeOnUpdateUILister(this);
        super.onDestroyView();
    }

    @Override
    public void OnUpdateUI() {
        updateUI(DataManager.getInstance().getData());
    }

    @Override
    public void onClick(View view, Recommend recommend, int position) {
        // Opens the detail screen with a Locker built from the tapped recommendation, then informs
        // the extra listeners. getContext must be non-null here.
        getContext().startActivity(LockerDetailActivity.newIntent(getContext(), getLocker(recommend), null));
        notifyItemClickListener(view, recommend, position);
    }

    /**
     * This copies the recommend fields into a Locker, mapping image to icon and preview.
     */
    private Locker getLocker(Recommend recommend) {
        final Locker locker = new Locker();
        locker.key = recommend.key;
        locker.name = recommend.name;
        locker.description = recommend.description;
        locker.icon = recommend.image;
        locker.preview = recommend.image;
        locker.url = recommend.url;
        locker.pkgName = recommend.pkgName;
        return locker;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }
}
