/*
 * Detail screen for a launcher theme, opened from either a full Launcher or a lighter Item carried
 * in the intent. onCreate shows whichever one it finds, and fetchItem then requests the latest
 * copy by key, rebuilding the UI if data comes back. The download button opens the theme's store
 * URL. When the screen was opened from a notification, a referrer parameter is added to that URL;
 * a campaign reference, if present, selects a different store-launch overload.
 * LauncherDetailIntentBuilder assembles the same extras that onCreate, getMedium, getCampaignRef
 * and getFromPushType read back.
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
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.utils.DeviceUtils;
import com.obtetix.lib.kika.utils.GooglePlay;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class LauncherDetailActivity extends BaseDetailActivity<Launcher> implements View.OnClickListener {

    /**
     * Starts as the intent's Launcher, if any, and is replaced by the server copy once fetched;
     * download and package-name lookups read it.
     */
    protected Launcher mLauncher;
    private String mKey;

    /**
     * Each overload stores the launcher or item under the keys onCreate reads; source and push id
     * go through the base class's setIntent helpers.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Launcher launcher, String source) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        setIntent(intent, source);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Launcher theme, String source, String medium) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", theme);
        intent.putExtra("key_medium", medium);
        setIntent(intent, source);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Launcher theme, String source, int pushId) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", theme);
        setIntent(intent, source, pushId);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source, int pushId) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        setIntent(intent, item, source, pushId);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        setIntent(intent, item, source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A full Launcher takes priority over an Item when both extras are present, as the builder
        // can produce.
        mLauncher = getIntent().getParcelableExtra("key_theme");
        if (mLauncher == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                buildUi(getApplicationContext(), item);
                mKey = item.key;
            } else {
                // mKey stays null here, so the fetchItem call below makes no request, because it
                // ignores empty keys.
                finish();
            }
        } else {
            mKey = mLauncher.key;
            buildUi(mLauncher);
        }
        // Runs even when the UI was built from the intent, so the server copy can refresh what is
        // shown.
        fetchItem(mKey);
    }

    @Override
    protected void buildUi(Launcher launcher) {
        buildUi(getApplicationContext(), launcher.name, launcher.preview, launcher.imgGif, launcher.pkgName, null);
    }

    @Override
    protected void fetchItem(String key) {
        if (!TextUtils.isEmpty(key)) {
            Call<ResultData<Launcher>> call = RequestManager.getInstance().kikaApi().fetchLauncherByKey(key);
            call.enqueue(new RequestManager.Callback<ResultData<Launcher>>() {
                @Override
                public void success(Response<ResultData<Launcher>> response, ResultData<Launcher> resultData) {
                    // Only when data came back does the server copy replace the one shown from
                    // the intent, and the UI is rebuilt.
                    if (resultData.data != null) {
                        mLauncher = resultData.data;
                        buildUi(mLauncher);
                    }
                }
            });
            // Registered with the base class along with the other requests this activity has
            // started.
            addRequest(call);
        }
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
        return DetailType.LAUNCHER;
    }

    @Nullable
    @Override
    protected String getDetailPackageName() {
        // Null until a Launcher comes from the intent or the server.
        return mLauncher == null ? null : mLauncher.pkgName;
    }

    protected String getMedium() {
        return getIntent().getStringExtra("key_medium");
    }

    protected String getCampaignRef() {
        return getIntent().getStringExtra("key_campaign_ref");
    }

    protected String getFromPushType() {
        return getIntent().getStringExtra("key_from_push_type");
    }

    @Override
    protected void onDownloadClicked(int viewId) {

        // Opened from an Item only, with no successful fetch, there is no Launcher, so the click
        // does nothing and skips the super call.
        if (mLauncher == null || TextUtils.isEmpty(mLauncher.url)) {
            return;
        }

        String url = mLauncher.url;
        // source and pushId are base-class fields. For example, app name X, push type daily and
        // push id 7 build utm_source=X_daily&utm_campaign=7, which is URL-encoded before being
        // appended.
        if ("notify".equalsIgnoreCase(source)) {
            String fromPushType = getFromPushType();
            StringBuilder builder = new StringBuilder();
            builder.append("utm_source=").append(getAppName());
            if (!TextUtils.isEmpty(fromPushType)) {
                builder.append("_").append(fromPushType);
            }
            builder.append("&").append("utm_campaign=").append(pushId);
            String referrer = URLEncoder.encode(builder.toString());

            // Only this click's URL gets it, so another click does not append it again.
            url = url + "&referrer=" + referrer;
        }

        String campaignRef = getCampaignRef();
        boolean success;
        // Without a campaign reference, the product name and medium are passed; with one, that
        // reference is passed instead.
        if (TextUtils.isEmpty(campaignRef)) {
            success = GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, Config.getProductName(), getMedium());
        } else {
            success = GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, campaignRef);
        }

        if (!success) {
            showSnackbar(R.string.error_start_activity_url);
        } else {
            // The screen closes only after the store or browser was started; on failure it stays
            // open with a snackbar.
            supportFinishAfterTransition();
        }
        super.onDownloadClicked(viewId);
    }

    /**
     * Fluent builder for the extras read by onCreate and the getters above; each setter returns
     * this so calls can be chained.
     */
    public static class LauncherDetailIntentBuilder {
        private Launcher mLauncher;
        private Item mItem;

        private String source;

        private String medium;

        private String campaignRef;

        private int mPushId;

        private String fromPushType;

        public LauncherDetailIntentBuilder setLauncher(Launcher launcher) {
            mLauncher = launcher;
            return this;
        }

        public LauncherDetailIntentBuilder setItem(Item item) {
            mItem = item;
            return this;
        }

        public LauncherDetailIntentBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public LauncherDetailIntentBuilder setMedium(String medium) {
            this.medium = medium;
            return this;
        }

        public LauncherDetailIntentBuilder setPushId(int pushId) {
            mPushId = pushId;
            return this;
        }

        public LauncherDetailIntentBuilder setCampaignRef(String campaignRef) {
            this.campaignRef = campaignRef;
            return this;
        }

        public LauncherDetailIntentBuilder setFromPushType(String fromPushType) {
            this.fromPushType = fromPushType;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, LauncherDetailActivity.class);
            // Both parcelables and the push id are always written, even when null or zero; the
            // string extras are written only when non-empty, so their getters return null
            // otherwise.
            intent.putExtra("key_theme", mLauncher);
            intent.putExtra("key_item", mItem);
            if (!TextUtils.isEmpty(source)) {
                intent.putExtra("key_source", source);
            }
            if (!TextUtils.isEmpty(medium)) {
                intent.putExtra("key_medium", medium);
            }
            intent.putExtra("key_push", mPushId);
            if (!TextUtils.isEmpty(campaignRef)) {
                intent.putExtra("key_campaign_ref", campaignRef);
            }
            if (!TextUtils.isEmpty(fromPushType)) {
                intent.putExtra("key_from_push_type", fromPushType);
            }
            return intent;
        }
    }
}
