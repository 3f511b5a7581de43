/*
 * Detail screen for a locker theme, built from a Locker or an Item passed in the intent. onCreate
 * shows whichever is present, and fetchItem always asks the server for the latest Locker by key,
 * rebuilding the UI when data arrives. The download button opens the locker's store URL, adding a
 * referrer when the screen came from a notification. It closes the screen once the store or
 * browser opens, and shows a snackbar otherwise.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.utils.DeviceUtils;
import com.obtetix.lib.kika.utils.GooglePlay;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class LockerDetailActivity extends BaseDetailActivity<Locker> implements View.OnClickListener {
    /**
     * Read by download and package-name lookups; assigned from the intent first, then from each
     * fetch response.
     */
    private Locker mLocker;
    private String mKey;

    /**
     * Each overload puts the locker or item where onCreate looks for it, with source and push id
     * stored through the base class helpers.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Locker theme, String source) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        intent.putExtra("key_theme", theme);
        setIntent(intent, source);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Locker theme, String source, int pushId) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        intent.putExtra("key_theme", theme);
        setIntent(intent, source, pushId);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source, int pushId) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        setIntent(intent, item, source, pushId);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        setIntent(intent, item, source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Locker extra wins over an Item; with neither, the activity finishes but onCreate
        // still continues to fetchItem.
        mLocker = getIntent().getParcelableExtra("key_theme");
        if (mLocker == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                buildUi(getApplicationContext(), item);
                mKey = item.key;
            } else {
                finish();
            }
        } else {
            mKey = mLocker.key;
            buildUi(mLocker);
        }
        fetchItem(mKey);
    }

    @Override
    protected void buildUi(Locker locker) {
        buildUi(getApplicationContext(), locker.name, locker.preview, locker.pkgName);
    }

    @Override
    protected void fetchItem(String key) {
        // Unlike the launcher screen, the key is not checked here before the request is made.
        Call<ResultData<Locker>> call = RequestManager.getInstance().kikaApi().fetchLockerByKey(key);
        call.enqueue(new RequestManager.Callback<ResultData<Locker>>() {
            @Override
            public void success(Response<ResultData<Locker>> response, ResultData<Locker> resultData) {
                // The field takes the response data as is, and the UI is rebuilt only when that
                // data is non-null.
                mLocker = resultData.data;
                if (mLocker != null) {
                    buildUi(mLocker);
                }
            }
        });
        addRequest(call);
    }

    @Override
    protected boolean showAuthor() {
        return Config.getShouldShowAuthor();
    }

    @Override
    protected String getAdId() {
        return Config.getAdmobNativeIdDetailedView();
    }

    @Nullable
    @Override
    protected MADAdLoaderCallback getAdLoaderCallback() {
        return Config.getDetailAdMobCallback();
    }

    @Override
    protected String getDetailFacebookAdId() {
        return "";
    }

    @Override
    protected String getKoalaOid() {
        return DeviceUtils.getKoalaAdIdWithModelInfo("kk_comn_emj_detl");
    }

    @Override
    protected String getKAEFrom() {
        return "kk_comn_emj_detl";
    }

    @Override
    protected String getKAEDetail() {
        return getIntent().getStringExtra("key_source");
    }

    @Override
    @NonNull
    protected DetailType getDetailType() {
        return DetailType.LOCKER;
    }

    @Nullable
    @Override
    protected String getDetailPackageName() {
        return mLocker == null ? null : mLocker.pkgName;
    }

    @Override
    protected void onDownloadClicked(int viewId) {

        // Without a locker URL the click returns early, skipping the super call.
        if (mLocker == null || TextUtils.isEmpty(mLocker.url)) {
            return;
        }

        String url = mLocker.url;
        if ("notify".equalsIgnoreCase(source)) {
            // For example, app name X and push id 7 give utm_source=X&utm_campaign=7 before
            // encoding; there is no push-type suffix here.
            String referrer = URLEncoder.encode("utm_source=" + getAppName() + "&" + "utm_campaign=" + pushId);
            url = url + "&referrer=" + referrer;
        }

        // Takes the product name as the reference; there is no medium or campaign reference on
        // this screen.
        boolean success = GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, Config.getProductName());

        if (!success) {
            showSnackbar(R.string.error_start_activity_url);
        } else {
            supportFinishAfterTransition();
        }
        super.onDownloadClicked(viewId);
    }
}
