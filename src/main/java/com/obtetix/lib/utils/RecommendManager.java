/*
 * Keeps each key's last successful Retrofit response in a map on one shared instance, and answers
 * a request from it while that response was received within the caller's max age. Otherwise it
 * enqueues the fetch on the kika API and stores the answer only when it is successful. Cached
 * answers come back at once through the callback's success with the body. Fetched ones come back
 * later through onResponse or onFailure.
 */
package com.obtetix.lib.utils;

import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Recommend lists by key, kept in memory: an answer younger than the asked max age is handed back
 * at once instead of asking the server again.
 */
public class RecommendManager {
    private static final long DEFAULT_MAX_AGE = TimeUnit.MINUTES.toMillis(10);
    private static final RecommendManager sInstance = new RecommendManager();

    private final Map<String, Response<ResultData<RecommendList>>> mCache = new HashMap<>();

    public static RecommendManager getInstance() {
        return sInstance;
    }

    /**
     * forceReload asks the server even when a cached list is fresh.
     */
    public void retrieveRecommend(String key, RequestManager.Callback<ResultData<RecommendList>> callback, Boolean forceReload) {
        // forceReload maps to a max age of 0, which no cached response is younger than, so the
        // server is asked. Otherwise ten minutes (600000 ms) apply.
        retrieveRecommend(key, callback, forceReload ? 0 : DEFAULT_MAX_AGE);
    }

    public void retrieveRecommend(final String key, final RequestManager.Callback<ResultData<RecommendList>> callback, long maxAgeMillis) {
        Response<ResultData<RecommendList>> cached = mCache.get(key);
        // Age is measured from OkHttp's receivedResponseAtMillis on the raw response. For example,
        // a response received 9 minutes ago is served from memory under the 10-minute default, but
        // one received 11 minutes ago is fetched again.
        if (cached != null && System.currentTimeMillis() - cached.raw().receivedResponseAtMillis() < maxAgeMillis) {
            callback.success(cached, cached.body());
            return;
        }
        RequestManager.getInstance().kikaApi().fetchRecommend(key).enqueue(new retrofit2.Callback<ResultData<RecommendList>>() {
            @Override
            public void onResponse(Call<ResultData<RecommendList>> call, Response<ResultData<RecommendList>> response) {
                if (response.isSuccessful()) {
                    // Error responses are not stored, so an earlier success for the key stays in
                    // the map and a later call asks the server again.
                    mCache.put(key, response);
                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResultData<RecommendList>> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }
}
