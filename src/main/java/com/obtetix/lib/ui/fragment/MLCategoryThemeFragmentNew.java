/*
 * Shows a grid of theme categories fetched from the server and opens a category's theme list when
 * one of its cards is tapped. Card and sub-card sizes travel in the arguments bundle from
 * getInstance and are read back in onViewCreated. Card sizes are applied as the adapter creates
 * holders; sub-card sizes and the radius are forwarded to MLCategoryThemesActivity.
 * onActivityCreated calls fetch, and a successful fetch goes through updateUI, which converts the
 * server's LayoutItem models into MNXN models and formats them into adapter entries. Card taps go
 * to ClickListener, which builds an intent from the item's URI and then reports the item name to
 * the registered OnItemClickListener.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.activities.MLCategoryThemesActivity;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;
import com.obtetix.lib.nxn.ui.MNXNIOnItemClickListener;
import com.obtetix.lib.nxn.ui.adapter.MNXNLayoutListAdapter;
import com.obtetix.lib.nxn.ui.adapter.holder.MNXNItemSingleViewHolder;
import com.obtetix.lib.nxn.ui.fragment.MNXNBaseCategoryFragment;
import com.obtetix.lib.nxn.utils.MNXNDataUtils;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MLCategoryThemeFragmentNew extends MNXNBaseCategoryFragment implements MNXNIOnItemClickListener {

    /**
     * Created in onViewCreated; updateUI checks it for null before handing it entries.
     */
    MNXNLayoutListAdapter mCategoryAdapter;
    List<MNXNLayoutItem> mLayoutList = new ArrayList<>();

    protected static final String KEY_CARD_WIDTH = "KEY_CARD_WIDTH";
    protected static final String KEY_CARD_HEIGHT = "KEY_CARD_HEIGHT";
    protected static final String KEY_CARD_RADIUS = "KEY_CARD_RADIUS";
    protected static final String KEY_SUB_CARD_WIDTH = "KEY_SUB_CARD_WIDTH";
    protected static final String KEY_SUB_CARD_HEIGHT = "KEY_SUB_CARD_HEIGHT";

    /**
     * Zero means unset. Card sizing applies only when both width and height are positive, and the
     * radius only when it is positive.
     */
    protected int mCardWidth = 0;
    protected int mCardHeight = 0;
    protected int mCardRadius = 0;
    protected int mSubCardWidth = 0;
    protected int mSubCardHeight = 0;

    /**
     * Holds a single listener; addOnItemClickListener replaces whatever was set before.
     */
    @Nullable
    protected OnItemClickListener mListener = null;

    /**
     * Receives the tapped item's name, which may be null, after the card click has been handled.
     */
    public interface OnItemClickListener {
        void onCategoryItemClicked(@Nullable String name);
    }

    /**
     * Sizes go into the arguments bundle and are read back in onViewCreated. The sub-card sizes
     * are not used in this grid; they are only forwarded when a category is opened.
     */
    public static MLCategoryThemeFragmentNew getInstance(int cardWidth, int cardHeight, int cardCornerRadius, int subCardWidth, int subCardHeight) {
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_CARD_WIDTH, cardWidth);
        bundle.putInt(KEY_CARD_HEIGHT, cardHeight);
        bundle.putInt(KEY_SUB_CARD_WIDTH, subCardWidth);
        bundle.putInt(KEY_SUB_CARD_HEIGHT, subCardHeight);
        bundle.putInt(KEY_CARD_RADIUS, cardCornerRadius);
        final MLCategoryThemeFragmentNew fragment = new MLCategoryThemeFragmentNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mnxn_title_category);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after onViewCreated has already created the adapter and layout
        // manager that updateUI relies on.
        fetch();
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The span count comes from a resource; updateUI reads it back from this layout manager
        // when formatting entries.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.mnxn_recycler_view_grid_layout_manager_emoji_span_count));
        Bundle bundle = getArguments();
        // Without arguments every size stays 0, so the default card layout and radius are kept.
        if (bundle != null) {
            mCardHeight = bundle.getInt(KEY_CARD_HEIGHT, 0);
            mCardWidth = bundle.getInt(KEY_CARD_WIDTH, 0);
            mSubCardHeight = bundle.getInt(KEY_SUB_CARD_HEIGHT, 0);
            mSubCardWidth = bundle.getInt(KEY_SUB_CARD_WIDTH, 0);
            mCardRadius = bundle.getInt(KEY_CARD_RADIUS, 0);
        }
        mUltimateRecyclerView.setLayoutManager(layoutManager);

        // Overrides holder creation for theme groups so each new card view gets the configured
        // size and corner radius.
        mCategoryAdapter = new MNXNLayoutListAdapter(getContext(), "KAE.TAB_CATEGORY_LAYOUT") {
            @Override
            protected MNXNItemSingleViewHolder getThemeGroupHolder(LayoutInflater context, ViewGroup parent, int viewType) {
                final MNXNItemSingleViewHolder holder = MNXNItemSingleViewHolder.holder(context, parent, viewType);
                final MNXNSingleThemeView themeView = (MNXNSingleThemeView) holder.itemView;
                if (mCardHeight > 0 && mCardWidth > 0) {
                    final ViewGroup.LayoutParams params = themeView.getLayoutParams();
                    params.height = mCardHeight;
                    params.width = mCardWidth;
                    themeView.setLayoutParams(params);
                }
                if (mCardRadius > 0) {
                    themeView.setRadius(mCardRadius);
                }
                return holder;
            }
        };
        mCategoryAdapter.setOnItemClickListener(new MLCategoryThemeFragmentNew.ClickListener());

        // Position 0 spans two columns and every other position spans one. For example, with a
        // span count of 2 the first entry fills a row by itself and later entries sit two to a
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                switch (position) {
                    case 0:
                        spanSize = 2;
                        break;
                    default:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
        mUltimateRecyclerView.setAdapter(mCategoryAdapter);
        mUltimateRecyclerView.showProgress();
        mUltimateRecyclerView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void fetch() {
        super.fetch();
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().kikaApi().fetchCategoryPage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                // A missing body or missing data collapses to null, which updateUI treats as
                // empty.
                updateUI(data == null || data.data == null ? null : data.data.layoutList);
            }

            @Override
            public void clientError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String errorMessage) {
                super.clientError(response, error, errorMessage);
                error(errorMessage);
            }

            @Override
            public void networkError(IOException e) {
                // Reports the error only while a context exists, since getString needs one; the
                // text comes from the main library's resources rather than this module's R.
                if (MLCategoryThemeFragmentNew.this.getContext() != null) {
                    MLCategoryThemeFragmentNew.this.error(MLCategoryThemeFragmentNew.this.getString(com.obtetix.lib.R.string.connection_error_network));
                }
            }
        });
        addRequest(call);
    }

    @Override
    public void onViewClick(View view, int position) {

    }

    @Override
    public void onActionClick(View view, int position) {

    }

    /**
     * Synchronized like the other update paths because responses arrive through callbacks.
     * Example: two layout items become two MNXNLayoutItems, which formatHomeLayoutData turns into
     * adapter entries using the grid's span count and a fixed type string. Null or empty input
     * shows the empty-data message instead, and only when a context exists.
     */
    protected synchronized void updateUI(List<LayoutItem> data) {
        if (data == null || data.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.mnxn_empty_data));
            }
            return;
        }
        // The list is replaced rather than appended, so a later fetch shows only the newest
        // response.
        mLayoutList.clear();
        mLayoutList.addAll(convertToMNXNLayoutItemList(data));
        final List<MNXNLayoutItemEntry> entries = MNXNDataUtils.formatHomeLayoutData(mLayoutList, ((GridLayoutManager) mUltimateRecyclerView.getLayoutManager()).getSpanCount(), "themegroup");
        if (mCategoryAdapter != null) {
            mCategoryAdapter.setList(entries);
        }
    }

    @NonNull
    private List<MNXNLayoutItem> convertToMNXNLayoutItemList(@NonNull List<LayoutItem> data) {
        final List<MNXNLayoutItem> NXNlayoutItemList = new ArrayList<>();
        for (LayoutItem layoutItem : data) {
            if (layoutItem != null) {
                final MNXNLayoutItem NXNlayoutItem = new MNXNLayoutItem();
                NXNlayoutItem.type = layoutItem.type;
                NXNlayoutItem.title = layoutItem.title;
                NXNlayoutItem.key = layoutItem.key;
                NXNlayoutItem.background = layoutItem.background;
                NXNlayoutItem.url = layoutItem.url;
                NXNlayoutItem.prefer = layoutItem.prefer;
                NXNlayoutItem.items = convertToMNXNItemList(layoutItem.items);
                NXNlayoutItemList.add(NXNlayoutItem);
            }
        }
        return NXNlayoutItemList;
    }

    @Nullable
    private List<MNXNItem> convertToMNXNItemList(@Nullable List<Item> data) {
        if (data == null) {
            return null;
        } else {
            final List<MNXNItem> NXNitems = new ArrayList<>();
            for (Item item : data) {
                if (item != null) {
                    NXNitems.add(convertToMNXNItem(item));
                }
            }
            return NXNitems;
        }
    }

    @NonNull
    private MNXNItem convertToMNXNItem(@NonNull com.obtetix.lib.kika.model.Item item) {
        final MNXNItem NXNitem = new MNXNItem();
        NXNitem.image = item.image;
        NXNitem.url = item.url;
        NXNitem.description = item.description;
        NXNitem.downloadUrl = item.downloadUrl;
        NXNitem.key = item.key;
        NXNitem.name = item.name;
        NXNitem.pkgName = item.pkgName;
        return NXNitem;
    }

    /**
     * Only card clicks act; action clicks and whole-entry clicks do nothing.
     */
    class ClickListener implements MNXNLayoutListAdapter.OnItemClickListener {

        public ClickListener() {
        }

        @Override
        public void onItemActionClick(MNXNLayoutListAdapter adapter, View v, MNXNLayoutItemEntry layoutEntry, MNXNItem item, int position) {

        }

        @Override
        public void onCardItemClick(MNXNLayoutListAdapter adapter, View v, MNXNLayoutItemEntry layoutEntry, MNXNItem item, int position) {
            onAction(v.getContext(), layoutEntry, item, position);
        }

        @Override
        public void onClick(MNXNLayoutListAdapter adapter, View v, MNXNLayoutItemEntry layoutItem, int position) {
        }

        /**
         * An intent is built only for URIs with the app scheme whose first path segment is
         * categories (in any case); it carries the item's key and name, and entries of type 18
         * also pass their type. A missing URI, scheme or path returns without telling the
         * listener. Any other URI still notifies the listener, even when no intent was built.
         */
        private void onAction(Context context, MNXNLayoutItemEntry layoutItemEntry, MNXNItem item, int position) {
            final Uri uri = item.uri();
            if (uri == null) {
                return;
            }
            final String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return;
            }
            Intent intent = null;
            if (scheme.equals("app")) {
                List<String> pathList = uri.getPathSegments();
                if (pathList.size() == 0) {
                    return;
                }
                if (pathList.get(0).equalsIgnoreCase("categories")) {
                    if (layoutItemEntry.getType() == 18) {
                        intent = MLCategoryThemesActivity.newIntent(context, item.key, item.name, layoutItemEntry.getType(), mSubCardWidth, mSubCardHeight, mCardRadius);
                    } else {
                        intent = MLCategoryThemesActivity.newIntent(context, item.key, item.name, mSubCardWidth, mSubCardHeight, mCardRadius);
                    }
                }
            }
            if (intent != null) {
                // If starting the activity fails, the action is cleared and the start is tried
                // once more. A second failure is swallowed, so a bad intent never throws out of
                // the click handler.
                try {
                    context.startActivity(intent);
                } catch (Exception ignored) {
                    intent.setAction(null);
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        // Just ignore here.
                    }
                }
            }
            if (mListener != null) {
                mListener.onCategoryItemClicked(item.name);
            }
        }
    }
}
