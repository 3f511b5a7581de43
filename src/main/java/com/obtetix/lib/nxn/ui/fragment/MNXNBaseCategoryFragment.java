package com.obtetix.lib.nxn.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the layout-page tabs: a list with progress and error states; a tap on the error text
 * fetches again. Requests still running are cancelled when the fragment is destroyed.
 */
public abstract class MNXNBaseCategoryFragment extends Fragment {
    protected UltimateRecyclerView mUltimateRecyclerView;
    private final List<Call<?>> mRequests = new ArrayList<>();

    /**
     * The tab's title.
     */
    public abstract String getTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUltimateRecyclerView = new UltimateRecyclerView(inflater.getContext(), null);
        return mUltimateRecyclerView;
    }

    /**
     * Loads the page; subclasses send the request.
     */
    protected void fetch() {
        mUltimateRecyclerView.showProgress();
    }

    protected void error(String message) {
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.showEmptyText(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetch();
                }
            });
        }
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
        super.onDestroy();
    }
}
