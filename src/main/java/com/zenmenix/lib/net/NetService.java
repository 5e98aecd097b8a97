/*
 * HTTP layer built on OkHttp and RxJava. init() returns a BuildInit that collects timeouts, cache
 * location and size, and app-wide headers and params; its build() creates one OkHttpClient with
 * four interceptors and stores it in the static BuildInit.Client. get and post return a
 * per-request Build that gathers URL, headers, params or a JSON body, and a target Type. Its
 * build() returns a cold Observable that, on each subscription, enqueues a call on that shared
 * client and maps a successful body through Gson into the requested type. BuildInit.build() must
 * run before any such Observable is subscribed, or getClient throws.
 */
package com.zenmenix.lib.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zenmenix.lib.api.Api;
import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.FileUtils;
import com.zenmenix.lib.utils.JsonUtils;
import com.zenmenix.lib.utils.NetworkUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.UtilsLog;

import lib.common.res.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p>
 * GET POST<br>
 * Interceptors(LOG Cache Headers)<br>
 * Params<br>
 * UpJson
 * <p>
 */

public class NetService {
    /**
     * Get and Post serve both as switch labels in Build.build and as the values compared with
     * OkHttp's request method in the params interceptor, so they must stay exactly GET and POST.
     */
    private static final String Get = "GET";
    private static final String Post = "POST";
    private static final String Upload = "Upload";
    private static final String Download = "Download";

    private NetService() {
        throw new UnsupportedOperationException(AppHelper.getContext().getString(R.string.common_str_exception_instantiate));
    }


    public static BuildInit init() {
        return new BuildInit();
    }

    public static <T> Build<T> get(String url) {
        return new Build<T>(Get).url(url);
    }

    public static <T> Build<T> post(String url) {
        return new Build<T>(Post).url(url);
    }

    /**
     * Collects client-wide settings that take effect at build(). The interceptors read mHeaders,
     * mParams and mOfflineCacheTime from this instance on every request, so changing those after
     * build() still affects later calls.
     */
    public static class BuildInit {

        private Map<String, String> mParams;
        private Map<String, String> mHeaders;
        private long mReadTimeout = 30;
        private long mWriteTimeout = 30;
        private long mConnectTimeout = 30;
        /**
         * 24 * 60 * 60 = 86400 seconds, used as max-stale when offline, so a cached response up to
         * one day past expiry can still be served.
         */
        private int mOfflineCacheTime = 24 * 60 * 60;
        /**
         * 30 * 1024 * 1024 = 31457280 bytes, the most the OkHttp cache keeps on disk.
         */
        private int mCacheSize = 30 * 1024 * 1024;
        /**
         * Evaluated when the BuildInit is constructed, so FileUtils.getCacheDir must already work
         * when init() is called.
         */
        private File mCacheFile = new File(FileUtils.getCacheDir(), "Net");

        private BuildInit() {
        }

        /**
         * 缓存目录，默认 Net
         */
        public BuildInit CacheFile(File file) {
            // A file rejected by StringUtils.isNotEmpty leaves the default Net directory in place.
            if (StringUtils.isNotEmpty(file)) {
                this.mCacheFile = file;
            }
            return this;
        }

        /**
         * 默认 30s
         */
        public BuildInit readTimeout(long readTimeout) {
            this.mReadTimeout = readTimeout;
            return this;
        }

        /**
         * 默认 30s
         */
        public BuildInit writeTimeout(long writeTimeout) {
            this.mWriteTimeout = writeTimeout;
            return this;
        }

        /**
         * 默认 30s
         */
        public BuildInit connectTimeout(long connectTimeout) {
            this.mConnectTimeout = connectTimeout;
            return this;
        }

        /**
         * 默认缓存过期时间 24 小时 SECOND
         */
        public BuildInit offlineCacheTime(int offlineCacheTime) {
            this.mOfflineCacheTime = offlineCacheTime;
            return this;
        }

        /**
         * 默认缓存大小 30 * 1024 * 1024
         */
        public BuildInit cacheSize(int cacheSize) {
            this.mCacheSize = cacheSize;
            return this;
        }

        public BuildInit headers(Map<String, String> headers) {
            // The map is kept by reference, not copied, so the caller's later edits to it change
            // the headers added to subsequent requests.
            this.mHeaders = headers;
            return this;
        }

        public BuildInit params(Map<String, String> params) {
            // Kept by reference like headers; entries with an empty key or value are skipped when
            // applied.
            this.mParams = params;
            return this;
        }

        /**
         * Shared client read by Build.getClient on each subscription; every build() call replaces
         * it, so requests started afterwards use the newest configuration.
         */
        static OkHttpClient Client;

        public void build() {

            /**
             * cacheNetworkInterceptor
             * <br>  在响应请求之后根据 响应或请求的cache-control 设置cache
             *
             * <p> 如果没网，读取的就是Cache
             * <p> 如果有网，判断缓存是否过期，没过期读取Cache
             * <p> 如果有网，判断缓存是否过期，已经过期读取网络
             */
            Interceptor cacheNetworkInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // As a network interceptor this runs only when a request really goes to the
                    // server, and it rewrites the response before OkHttp's cache decides whether
                    // and how long to keep it.
                    Response response = chain.proceed(request);
                    String cacheControl = response.cacheControl().toString();
                    // CacheControl.toString() is empty when the header has no directives. The
                    // request's Cache-Control is then used instead, for example public, max-age=60
                    // from Build.cache(60).
                    if (TextUtils.isEmpty(cacheControl)) {
                        cacheControl = request.cacheControl().toString();
                    }
                    if (TextUtils.isEmpty(cacheControl)) {
                        // With no policy on either side, max-age=0 still lets the response be
                        // stored but makes it stale at once: online requests go to the network,
                        // while the offline interceptor's max-stale can reuse it.
                        cacheControl = "public, max-age=0";
                    }
                    return response.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                }

            };

            /**
             * offlineCacheInterceptor
             * <br> 判断是否有网络，没有网络强制读取缓存
             */
            Interceptor offlineCacheInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // With no connection, the request's Cache-Control, including any set by
                    // Build.cache, is replaced by only-if-cached and max-stale. OkHttp then
                    // answers from a cached entry at most mOfflineCacheTime seconds stale, or with
                    // a 504 that Build reports through onError.
                    if (!NetworkUtils.isConnected()) {
                        request = request.newBuilder()
                                .header("Cache-Control", "public, only-if-cached, max-stale=" + mOfflineCacheTime)
                                .build();
                    }
                    return chain.proceed(request);
                }
            };
            /**
             * headerParamsInterceptor
             * <br> Headers
             * <br> set Params
             */
            Interceptor headerParamsInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    // Headers are added, not set, so a key also given per request is sent twice;
                    // entries with an empty key or value are skipped.
                    if (StringUtils.isNotEmpty(mHeaders)) {
                        for (String key : mHeaders.keySet()) {
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mHeaders.get(key))) {
                                builder.addHeader(key, mHeaders.get(key));
                            }
                        }
                    }
                    if (StringUtils.isNotEmpty(mParams)) {
                        // GET params are appended after any that Build added, as already-encoded
                        // query parameters, so values with reserved characters must be encoded by
                        // the caller.
                        if (request.method().equals(Get)) {
                            HttpUrl.Builder builder1 = request.url().newBuilder();
                            for (String key : mParams.keySet()) {
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mParams.get(key))) {
                                    builder1.addEncodedQueryParameter(key, mParams.get(key));
                                }
                            }
                            builder.url(builder1.build());
                        } else if (request.method().equals(Post)) {
                            RequestBody body = request.body();
                            // Only form bodies are rebuilt: the existing fields are copied first,
                            // then the global params appended. A JSON body from upJson, or any
                            // other body type, goes through unchanged.
                            if (body != null && body instanceof FormBody) {
                                FormBody.Builder builder1 = new FormBody.Builder();
                                FormBody body1 = (FormBody) body;
                                for (int i = 0; i < body1.size(); i++) {
                                    builder1.addEncoded(body1.encodedName(i), body1.encodedValue(i));
                                }
                                for (String key : mParams.keySet()) {
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mParams.get(key))) {
                                        builder1.addEncoded(key, mParams.get(key));
                                    }
                                }
                                builder.post(builder1.build());
                            }
                        }
                    }
                    // Methods other than GET and POST, and requests with no global params, proceed
                    // with only the headers changed.
                    return chain.proceed(builder.build());
                }
            };


            /**
             * LoggingInterceptor
             * <br> Log
             */
            Interceptor logInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // As the first application interceptor it times everything after it, including
                    // the other interceptors, cache lookups and retries, and logs the final
                    // request's URL with the elapsed milliseconds.
                    long l = System.nanoTime();
                    Response response = chain.proceed(chain.request());
                    long len = System.nanoTime() - l;
                    UtilsLog.v("NetLog",
                            response.request().url().toString(), response, TimeUnit.NANOSECONDS.toMillis(len));
                    return response;
                }
            };


            // Application interceptors run in the order added (log, then header/params, then
            // offline) before OkHttp's own cache and network steps; the cache rewrite is a network
            // interceptor and so sits after the cache.
            Client = new OkHttpClient.Builder()
                    .cache(new Cache(mCacheFile, mCacheSize))
                    .retryOnConnectionFailure(true)
                    .addInterceptor(logInterceptor)
                    .addInterceptor(headerParamsInterceptor)
                    .addInterceptor(offlineCacheInterceptor)
                    .addNetworkInterceptor(cacheNetworkInterceptor)
                    .readTimeout(mReadTimeout, TimeUnit.SECONDS)
                    .writeTimeout(mWriteTimeout, TimeUnit.SECONDS)
                    .connectTimeout(mConnectTimeout, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static class Build<R> {
        private String mUrl;
        private String mMethod;
        private boolean isJson = false;
        private RequestBody mBody;
        private HashMap<String, String> mHeaderMap = new HashMap<>();
        private HashMap<String, String> mParamsMap = new HashMap<>();
        /**
         * build passes mType to JsonUtils.fromJson and casts the result to R unchecked, so mType
         * should describe R.
         */
        private Type mType;

        private OkHttpClient getClient() {
            // This runs at subscription time rather than when build() is called, and the exception
            // thrown inside Observable.create reaches the subscriber as onError.
            if (BuildInit.Client == null)
                throw new IllegalArgumentException("You have to initialize");
            return BuildInit.Client;
        }

        private Build(String method) {
            // Defaults go in first and Api.getHeaders() after, so on a duplicate key the
            // Api.getHeaders() value wins, and header() calls made later override both.
            Map<String, String> defaultHeaders = new ArrayMap<>();
            defaultHeaders.put("appinfo", Api.getAppInfo());
            defaultHeaders.put("authentication", Api.getAuth());
            mHeaderMap.putAll(defaultHeaders);
            mHeaderMap.putAll(Api.getHeaders());

            this.mMethod = method;
        }

        private Build<R> url(String url) {
            this.mUrl = url;
            return this;
        }

        public Build<R> type(Type type) {
            this.mType = type;
            return this;
        }

        public Build<R> header(String key, String value) {
            // Null keys or values are dropped silently; a repeated key replaces the earlier value.
            if (key == null || value == null) {
                return this;
            }
            mHeaderMap.put(key, value);
            return this;
        }

        public Build<R> header(Map<String, String> header) {
            if (header == null) {
                return this;
            }
            mHeaderMap.putAll(header);
            return this;
        }

        public Build<R> params(String key, String value) {
            if (key == null || value == null) {
                return this;
            }
            mParamsMap.put(key, value);
            return this;
        }

        public Build<R> params(Map<String, String> params) {
            if (params == null) {
                return this;
            }
            mParamsMap.putAll(params);
            return this;
        }

        public Build<R> cache(int seconds) {
            // For example cache(60) sends public, max-age=60. The network interceptor copies it
            // onto a response that has no Cache-Control of its own, letting the cache serve it for
            // 60 seconds while online.
            mHeaderMap.put("Cache-Control", "public, max-age=" + String.valueOf(seconds));
            return this;
        }

        public Build<R> upJson(String json) {
            // Only a POST builder accepts a JSON body; on a GET builder this throws before
            // anything is stored.
            if (!mMethod.equals(Post)) throw new IllegalStateException("You can't use Get");
            // isJson makes build send mBody instead of the params form, so params() entries are
            // then not sent.
            isJson = true;
            mBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            return this;
        }

        /**
         * Each subscription builds and enqueues a new Call, reading the URL and the header and
         * param maps at that moment. Emissions come from OkHttp's callback thread, so callers that
         * need the main thread must add observeOn.
         */
        public Observable<R> build() {
            Observable<ResponseBody> observable = null;
            io.reactivex.functions.Function<ResponseBody, R> function = null;
            switch (mMethod) {
                case Get:
                    observable = Observable.create(new ObservableOnSubscribe<ResponseBody>() {
                        @Override
                        public void subscribe(ObservableEmitter<ResponseBody> emitter) throws Exception {
                            Uri.Builder uriBuilder = Uri.parse(mUrl).buildUpon();
                            for (String key : mParamsMap.keySet()) {
                                uriBuilder.appendQueryParameter(key, mParamsMap.get(key));
                            }

                            final Request.Builder requestBuilder = new Request.Builder()
                                    .url(uriBuilder.build().toString())
                                    .get();
                            for (String key : mHeaderMap.keySet()) {
                                requestBuilder.addHeader(key, mHeaderMap.get(key));
                            }
                            Call call = getClient().newCall(requestBuilder.build());
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    emitter.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        if (response.isSuccessful()) {
                                            ResponseBody body = response.body();
                                            if (body != null) {
                                                // The body is emitted unread; the map step at the
                                                // end of build consumes its character stream.
                                                emitter.onNext(body);
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new Exception("ResponseBody Null"));
                                            }
                                        } else {
                                            // The failed response is closed, and the error message
                                            // is code and message joined with no space, e.g. 404
                                            // with Not Found gives 404Not Found.
                                            response.close();
                                            emitter.onError(new Exception(response.code() + response.message()));
                                        }
                                    } catch (Exception e) {
                                        emitter.onError(e);
                                    }
                                }
                            });
                        }
                    });
                    break;
                case Post:
                    observable =
                            Observable.create(new ObservableOnSubscribe<ResponseBody>() {
                                @Override
                                public void subscribe(ObservableEmitter<ResponseBody> emitter) throws Exception {
                                    final Request.Builder requestBuilder = new Request.Builder()
                                            .url(mUrl);
                                    for (String key : mHeaderMap.keySet()) {
                                        requestBuilder.addHeader(key, mHeaderMap.get(key));
                                    }

                                    RequestBody body = null;
                                    // Without JSON, the params become a form body, empty when none
                                    // were given, so the interceptor can still append global
                                    // params to it.
                                    if (isJson) {
                                        body = mBody;
                                    } else {
                                        FormBody.Builder builder = new FormBody.Builder();
                                        for (String key : mParamsMap.keySet()) {
                                            builder.add(key, mParamsMap.get(key));
                                        }
                                        body = builder.build();
                                    }
                                    requestBuilder.post(body);

                                    Call call = getClient().newCall(requestBuilder.build());
                                    call.enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            emitter.onError(e);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            try {
                                                if (response.isSuccessful()) {
                                                    ResponseBody body = response.body();
                                                    if (body != null) {
                                                        emitter.onNext(body);
                                                        emitter.onComplete();
                                                    } else {
                                                        emitter.onError(new Exception("ResponseBody Null"));
                                                    }
                                                } else {
                                                    response.close();
                                                    emitter.onError(new Exception(response.code() + response.message()));
                                                }
                                            } catch (Exception e) {
                                                emitter.onError(e);
                                            }
                                        }
                                    });
                                }
                            });
                    break;
                case Upload:
                case Download:
                default:
                    // Upload / Download 暂不支持
                    return null;
            }
            function =
                    new io.reactivex.functions.Function<ResponseBody, R>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public R apply(ResponseBody body) throws Exception {
                            // Gson reads straight from the body's character stream into mType.
                            return JsonUtils.fromJson(
                                    JsonUtils.getGson()
                                            .newJsonReader(body.charStream())
                                    , mType);
                        }
                    };
            // The map runs on the emitting thread, OkHttp's callback thread, so JSON parsing stays
            // off the caller's thread.
            return observable.map(function);
        }

    }
}
