/*
 * Builds one lazily created Retrofit client for the theme server and hands out its API and the
 * OkHttp client behind it. Requests share an OkHttp disk cache under the app cache dir. Answers
 * are parsed by the LoganSquare converter below, and Retrofit callbacks are posted to the main
 * looper. Callers enqueue KikaApi calls with a Callback, which sorts each answer by status code.
 * removeCache evicts one URL from that same cache.
 */
package com.obtetix.lib.kika.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.concurrent.Executor;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Client of the theme server, whose address is the string resource server_base_url. Answers are
 * LoganSquare JSON; callbacks run on the main thread.
 */
public class RequestManager {
    private static final String TAG = LogUtils.tag("RequestManager");
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps on disk for these answers.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Built by the first getInstance call and kept for the life of the process.
     */
    private static RequestManager sInstance;

    private final OkHttpClient mKikaClient;
    private final KikaApi mKikaApi;

    public interface KikaApi {
        /**
         * Each path resolves against server_base_url, and a key goes out as the query ?key=...;
         * all six methods return ResultData, so the converter always parses the envelope first.
         */
        @GET("launcher")
        Call<ResultData<Launcher>> fetchLauncherByKey(@Query("key") String key);

        @GET("locker")
        Call<ResultData<Locker>> fetchLockerByKey(@Query("key") String key);

        @GET("theme")
        Call<ResultData<Theme>> fetchTheme(@Query("key") String key);

        @GET("lockers")
        Call<ResultData<RecommendList>> fetchLockerAppList();

        @GET("recommend")
        Call<ResultData<RecommendList>> fetchRecommend(@Query("key") String key);

        @GET("categories")
        Call<ResultData<LayoutList>> fetchCategoryPage();
    }

    private RequestManager(Context context) {
        mKikaClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "kika"), CACHE_SIZE))
                .build();
        // Captured once and shared by every call; posting each callback to the main looper lets
        // Callback methods touch views directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mKikaApi = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_base_url))
                .client(mKikaClient)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(new LoganSquareConverterFactory())
                .build()
                .create(KikaApi.class);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two clients on the same
     * cache directory; App.getContext() must already be set by then.
     */
    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager(App.getContext());
        }
        return sInstance;
    }

    public KikaApi kikaApi() {
        return mKikaApi;
    }

    public OkHttpClient getKikaClient() {
        return mKikaClient;
    }

    /**
     * Drops the cached answer to the request, so the next call goes to the server.
     */
    public static void removeCache(OkHttpClient client, Request request) {
        try {
            // urls() can throw IOException while opening the cache; the exception is only logged
            // and no entry is removed.
            Iterator<String> urls = client.cache().urls();
            while (urls.hasNext()) {
                // Compares the whole URL, query included: evicting ?key=a leaves ?key=b cached.
                if (urls.next().equals(request.url().toString())) {
                    urls.remove();
                }
            }
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    /**
     * The server's error body, sent with a 4xx answer.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Error {
        public String errorMsg;
    }

    /**
     * Sorts an answer: a 2xx body goes to success, a 4xx to clientError with the server's error,
     * any other code to serverError, and a failed transfer to networkError. A cancelled call
     * (its screen is gone) reports nothing.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {

        public abstract void success(Response<T> response, T data);

        public void clientError(Response<T> response, Error error, String errorMessage) {
            Log.w(TAG, "client error " + response.code() + ": " + errorMessage);
        }

        public void serverError(Response<T> response, String errorMessage) {
            Log.w(TAG, "server error " + response.code() + ": " + errorMessage);
        }

        public void networkError(IOException e) {
            Log.w(TAG, "network error", e);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Codes 200 to 299 go to success, 400 to 499 to clientError, and every other code, 3xx
            // and 5xx alike, to serverError.
            if (response.isSuccessful()) {
                success(response, response.body());
            } else if (response.code() >= 400 && response.code() < 500) {
                // If the error body is not parseable JSON, error stays null and the status line's
                // message is passed instead, e.g. a 404 with an HTML body gives
                // clientError(response, null, response.message()).
                Error error = null;
                try {
                    error = LoganSquare.parse(response.errorBody().byteStream(), Error.class);
                } catch (IOException e) {
                    LogUtils.error(e);
                }
                clientError(response, error, error != null ? error.errorMsg : response.message());
            } else {
                serverError(response, response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Retrofit also calls onFailure for cancelled calls; skipping them keeps a closed
            // screen silent. Any non-IO throwable is wrapped so networkError always gets an
            // IOException.
            if (!call.isCanceled()) {
                networkError(t instanceof IOException ? (IOException) t : new IOException(t));
            }
        }
    }

    /**
     * Reads answers with the LoganSquare mapper of the declared type, generic ones included: their
     * ParameterizedType is made the way LoganSquare makes it from a reflected type.
     */
    private static class LoganSquareConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final JsonMapper<?> mapper;
            try {
                // Makes LoganSquare's own parameterized type by reflection, so a generic answer
                // type gets a mapper for its type argument as well as the raw class, e.g.
                // ResultData<RecommendList> parses data as a RecommendList.
                Constructor<?> concreteType = Class.forName(ParameterizedType.class.getName() + "$ConcreteParameterizedType")
                        .getConstructor(Type.class);
                concreteType.setAccessible(true);
                mapper = LoganSquare.mapperFor((ParameterizedType<?>) concreteType.newInstance(type));
            } catch (ReflectiveOperationException e) {
                // Thrown while Retrofit sets up an API method on its first call, not later inside
                // a Callback.
                throw new IllegalStateException(e);
            }
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return mapper.parse(value.byteStream());
                    } finally {
                        // Closes the body whether parse returns or throws, so the connection is
                        // released either way.
                        value.close();
                    }
                }
            };
        }
    }
}
