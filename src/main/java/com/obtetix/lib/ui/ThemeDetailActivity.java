/*
 * Detail screen for a single theme, built on BaseDetailActivity. Callers build the launch intent
 * with one of the newIntent overloads. The intent carries either a full Theme or a lighter Item,
 * plus a source tag and an optional push id. onCreate draws the screen at once from whatever the
 * intent holds, then fetchItem asks the server for the full theme by key and redraws when it
 * arrives. The fetched mTheme is what later supplies the package name reported to the base class
 * and the download link opened by the download button.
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
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.utils.DeviceUtils;
import com.obtetix.lib.kika.utils.GooglePlay;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主题详情
 */

public class ThemeDetailActivity extends BaseDetailActivity<Theme> implements View.OnClickListener{

    /**
     * Set from the intent's Theme, then overwritten by the server copy in fetchItem; null while
     * only an Item is known or after a response without data.
     */
    private Theme mTheme;
    /**
     * Key used to fetch the full theme, taken from whichever of Theme or Item the intent carried.
     */
    private String mKey;

    /**
     * Stores the theme under the same "key_theme" extra that onCreate reads; the base class's
     * setIntent adds the source.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Theme theme, String source) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        setIntent(intent, source);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Theme theme, String source,int pushId) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        setIntent(intent, source, pushId);
        return intent;
    }

    /**
     * Item overloads hand the item to the base class's setIntent; onCreate looks for it under
     * "key_item" only when no theme extra is present.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source,int pushId) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        setIntent(intent, item, source, pushId);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        setIntent(intent, item, source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Theme extra wins, and the Item extra is read only when it is missing. With neither,
        // the activity finishes.
        mTheme = getIntent().getParcelableExtra("key_theme");
        if (mTheme == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                buildUi(getApplicationContext(), item);
                mKey = item.key;
            } else {
                finish();
            }
        } else {
            mKey = mTheme.key;
            buildUi(mTheme);
        }
        // Runs for both paths, so a screen drawn from a partial Item or from the intent's Theme is
        // refreshed with the server copy.
        fetchItem(mKey);
    }

    @Override
    protected void buildUi(Theme theme) {
        // Maps the theme onto the base class's generic builder: name, preview image, package name
        // and author.
        buildUi(getApplicationContext()
                , theme.name
                , theme.preview
                , theme.pkgName
                , theme.author);
    }

    @Override
    protected void fetchItem(String key) {
        Call<ResultData<Theme>> request = RequestManager.getInstance().kikaApi().fetchTheme(key);
        // The Retrofit call runs asynchronously, and only the success callback is handled here. A
        // response whose data is null sets mTheme to null, after which the download button does
        // nothing and getDetailPackageName returns null.
        request.enqueue(new RequestManager.Callback<ResultData<Theme>>() {
            @Override
            public void success(Response<ResultData<Theme>> response, ResultData<Theme> resultData) {
                mTheme = resultData.data;
                if (mTheme != null) {
                    buildUi(mTheme);
                }
            }
        });
        addRequest(request);
    }

    @Override
    protected boolean showAuthor() {
        return true;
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

    /**
     * The ad id below and the from and detail tags all use the same tag string.
     */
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
        return "kk_comn_emj_detl";
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.THEME;
    }

    @Nullable
    @Override
    protected String getDetailPackageName() {
        // Null until a theme is known, either from the intent or from fetchItem.
        return null == mTheme ? null : mTheme.pkgName;
    }

    @Override
    protected void onDownloadClicked(int viewPosition) {
        // With no theme or an empty download URL, the click is ignored, and the base class's
        // handling is skipped too.
        if (mTheme != null && !TextUtils.isEmpty(mTheme.downloadUrl)) {
            String downloadUrl = mTheme.downloadUrl;
            // Launches from a push notification get a referrer appended. For app name Foo and
            // pushId 7, the text utm_source=Foo&utm_campaign=7 is URL-encoded to
            // utm_source%3DFoo%26utm_campaign%3D7 and joined with &, so downloadUrl must already
            // carry a query.
            if ("notify".equalsIgnoreCase(source)) {
                StringBuilder builder = new StringBuilder();
                builder.append("utm_source=")
                        .append(getAppName())
                        .append("&utm_campaign=")
                        .append(pushId);
                String referrer = URLEncoder.encode(builder.toString());
                downloadUrl += "&referrer=" + referrer;
            }

            // The helper reports whether the link could be opened. On false a snackbar is shown
            // and the screen stays; on true the activity closes after its shared-element
            // transition.
            if (!GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext()
                    , downloadUrl, Config.getProductName())) {
                showSnackbar(com.obtetix.lib.R.string.error_start_activity_url);
            } else {
                supportFinishAfterTransition();
            }
            // The base class is told about the click whether or not the link opened.
            super.onDownloadClicked(viewPosition);
        }
    }
}
