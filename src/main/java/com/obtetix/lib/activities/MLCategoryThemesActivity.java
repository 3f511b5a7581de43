package com.obtetix.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.obtetix.lib.ui.base.BaseActivity;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.ui.fragment.LauncherListFragment;

/**
 * The themes of one category of the category page: the recommend list of the category's key, its
 * name as the title. A card opens the theme's detail.
 */
public class MLCategoryThemesActivity extends BaseActivity {
    private static final String KEY_NAME = "key_name";
    private static final String KEY_LIST_ARGS = "key_list_args";
    private static final String KEY_LIST_KEY = "KEY_LIST_KEY";

    /**
     * The layout type of the section the category is in; every type lists its themes alike.
     */
    public static Intent newIntent(Context context, String key, String name, int layoutType, int subCardWidth, int subCardHeight, int cardRadius) {
        return newIntent(context, key, name, subCardWidth, subCardHeight, cardRadius);
    }

    /**
     * Card sizes and radius of 0 keep the list's own.
     */
    public static Intent newIntent(Context context, String key, String name, int subCardWidth, int subCardHeight, int cardRadius) {
        Bundle args = BaseOnlineFragment.getCommonBundle(Color.TRANSPARENT, false, subCardWidth, subCardHeight, cardRadius);
        args.putString(KEY_LIST_KEY, key);
        return new Intent(context, MLCategoryThemesActivity.class).putExtra(KEY_NAME, name).putExtra(KEY_LIST_ARGS, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(KEY_NAME));
        if (savedInstanceState == null) {
            Fragment list = new CategoryListFragment();
            list.setArguments(getIntent().getBundleExtra(KEY_LIST_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        }
    }

    public static class CategoryListFragment extends LauncherListFragment {
        @NonNull
        @Override
        public String getListKey() {
            return getArguments().getString(KEY_LIST_KEY);
        }
    }
}
