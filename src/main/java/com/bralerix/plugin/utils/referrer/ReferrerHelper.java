/*
 * Classifies how the app was installed from referrer parameters and saves the result as a channel
 * string in shared preferences, which getChannel reads back. asyncParseUtf8Referrer wraps the map
 * in ReferrerData, then runs checkers against the stored channel on RxJava's computation
 * scheduler. Results, including errors, are delivered to the main thread and ignored. Only an
 * empty channel is classified from scratch, and a stored not-set channel may later be upgraded to
 * the fb channel; any other stored value is left alone.
 */
package com.bralerix.plugin.utils.referrer;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.utils.SharedPreferencesUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReferrerHelper {

    public static final String PREF_INSTALL_CHANNEL = "pref_install_channel";
    private static ReferrerHelper sInstance = null;

    /**
     * Creates the single instance lazily; the method is synchronized so concurrent first calls
     * share one object.
     */
    public static synchronized ReferrerHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new ReferrerHelper();
        }
        return sInstance;
    }

    private ReferrerHelper() {
    }

    public void asyncParseUtf8Referrer(@Nullable String utfReferrer,
            @Nullable Map<String, String> extractData) {
        asyncParseUtf8Referrer(utfReferrer, extractData, null, null, null);
    }

    public void asyncParseUtf8Referrer(@Nullable String utfReferrer,
            @Nullable Map<String, String> extractData, @Nullable String pkName,
            @Nullable String pkClass,
            @Nullable String action) {

        // A null or empty map yields null data, which no checker matches and which skips
        // first-time classification.
        ReferrerData data =
                (extractData == null || extractData.size() <= 0) ? null
                        : new ReferrerData(extractData);

        Single<Void> referreResolver = Single.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // unmatched referrer data falls back to the organic channel
                int channelResId = R.string.channel_organic;
                Context context = App.getContext();
                if (context != null) {
                    Resources resources = context.getResources();
                    // The stored channel gates every branch below, so the order in which calls
                    // write the channel matters.
                    String oldChannel = getChannel();
                    String channelNotSet = resources.getString(R.string.channel_not_set);
                    String channelFB = resources.getString(R.string.channel_fb);
                    // A not-set channel can only be replaced by the fb channel, and only when
                    // utm_source matches FBChecker; otherwise it stays as it is.
                    if(TextUtils.equals(oldChannel,channelNotSet)) {
                        FBChecker fbChecker = new FBChecker(data);
                        if (isMatch(fbChecker)) {
                            SharedPreferencesUtils.setString(context, PREF_INSTALL_CHANNEL, channelFB);
                        }
                    } else if(!TextUtils.equals(oldChannel,channelFB)) {
                        // Reached when the stored channel is neither not-set nor fb. Only an empty
                        // or missing channel with data present is classified, so an existing
                        // organic or kb channel is never overwritten.
                        if(TextUtils.isEmpty(oldChannel) && data != null) {

                            // Checks run in the order organic, not-set, kb, and the first hit
                            // wins. Example: utm_source "kikaDirectDownload" with medium "cpc"
                            // fails the first two and stores the kb channel; source and medium
                            // both "(not set)" store not-set, which a later call can upgrade.
                            GoogleOrganicChecker googleOrganicChecker = new GoogleOrganicChecker(data);
                            if (isMatch(googleOrganicChecker)) {
                                channelResId = R.string.channel_organic;
                            } else {
                                NotSetChecker notSetChecker = new NotSetChecker(data);
                                if (isMatch(notSetChecker)) {
                                    channelResId = R.string.channel_not_set;
                                } else {
                                    KBChecker keyboardChecker = new KBChecker(data);
                                    if (isMatch(keyboardChecker)) {
                                        channelResId = R.string.channel_kb;
                                    }
                                }
                            }
                            if (channelResId > 0) {
                                SharedPreferencesUtils.setString(context, PREF_INSTALL_CHANNEL,
                                        resources.getString(channelResId));
                            }
                        }
                    }
                }
                return null;
            }
        });

        // subscribe is what starts the work and the call returns at once, so getChannel can still
        // return the old value right afterwards.
        referreResolver.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private boolean isMatch(@NonNull AbsBaseChecker parser) {
        return parser.isMatch();
    }

    /**
     * Returns null when there is no application context or when nothing has been stored yet.
     */
    @Nullable
    public String getChannel() {
        Context context = App.getContext();
        return context != null ? SharedPreferencesUtils
                .getString(context, PREF_INSTALL_CHANNEL, null) : null;
    }
}
