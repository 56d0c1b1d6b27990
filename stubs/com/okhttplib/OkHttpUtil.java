// Working replacement of the okhttplib HTTP client (com.okhttplib): sends the requests over OkHttp 3 and hands their results back.
package com.okhttplib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.callback.SimpleCallbackOk;
import com.okhttplib.interceptor.HttpInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * init(context)...build() makes the client that getDefault() gives. A GET sends the params in the
 * query, a POST as a form, or as a multipart form when the HttpInfo has files to upload. The
 * synchronous calls return the HttpInfo with its result; the asynchronous ones run in the
 * background and call the callback on the main thread. When the tag of an asynchronous request is
 * an Activity, the request is cancelled once that activity is destroyed, and its callback is not
 * called.
 */
public class OkHttpUtil {

    /** Cache types: the network only. */
    public static final int FORCE_NETWORK = 0;
    /** The network; when it cannot be reached, the cached copy of a GET. */
    public static final int NETWORK_THEN_CACHE = 1;
    /** The cached copy of a GET to SimpleCallbackOk.memery first, then the network's result. */
    public static final int CACHE_THEN_NETWORK = 2;

    private static final String TAG = "OkHttpUtil";

    private static OkHttpUtil defaultUtil;

    private final Builder config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Builder init(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** The client that build() made last. */
    public static OkHttpUtil getDefault() {
        return defaultUtil;
    }

    private OkHttpUtil(Builder config) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(config.retryOnConnectionFailure)
                .cookieJar(config.cookieJar);
        if (config.maxCacheSize > 0) {
            builder.cache(new Cache(new File(config.context.getCacheDir(), "okhttp"), config.maxCacheSize));
        }
        client = builder.build();
        ((Application) config.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Call call : client.dispatcher().runningCalls()) {
                    if (call.request().tag() == activity) {
                        call.cancel();
                        if (OkHttpUtil.this.config.showLifecycleLog) {
                            Log.d(TAG, "cancelled " + call.request().url() + " of destroyed " + activity);
                        }
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public HttpInfo doGetSync(HttpInfo info) {
        send(null, info, false);
        return info;
    }

    public HttpInfo doPostSync(HttpInfo info) {
        send(null, info, true);
        return info;
    }

    public void doGetAsync(Object tag, HttpInfo info, SimpleCallbackOk<?> callback) {
        async(tag, info, false, callback);
    }

    public void doPostAsync(Object tag, HttpInfo info, SimpleCallbackOk<?> callback) {
        async(tag, info, true, callback);
    }

    /**
     * GETs the url into the download folder, named after the url's last path segment. Returns
     * the file, or null when the request failed (the HttpInfo tells why). getRetDetail() is the
     * file's path.
     */
    public File doDownloadSync(HttpInfo info) {
        try {
            Request request = request(null, info, false);
            List<String> segments = request.url().pathSegments();
            File file = new File(config.downloadFileDir, segments.get(segments.size() - 1));
            Response response = client.newCall(request).execute();
            try {
                info.setResult(response.code(), null, null);
                if (!info.isSuccessful()) {
                    info.retError = errorOf(config.resultInterceptors, info, response.message());
                    return null;
                }
                file.getParentFile().mkdirs();
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                    sink.writeAll(response.body().source());
                } finally {
                    sink.close();
                }
                info.retDetail = file.getPath();
                return file;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            info.setResult(0, null, errorOf(config.exceptionInterceptors, e, e.getMessage()));
            return null;
        }
    }

    private void async(final Object tag, final HttpInfo info, final boolean post, final SimpleCallbackOk<?> callback) {
        client.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                if (!post && config.cacheType == CACHE_THEN_NETWORK) {
                    final HttpInfo cached = new HttpInfo(info);
                    if (fromCache(tag, cached)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.memery(cached);
                            }
                        });
                    }
                }
                if (send(tag, info, post)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResponse(info);
                            } catch (IOException e) {
                                Log.w(TAG, "callback of " + info.url + " failed", e);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Runs the request of info into info; false when it was cancelled. */
    private boolean send(Object tag, HttpInfo info, boolean post) {
        Request request;
        try {
            request = request(tag, info, post);
        } catch (IOException e) {
            info.setResult(0, null, errorOf(config.exceptionInterceptors, e, e.getMessage()));
            return true;
        }
        if (!execute(request, info)) {
            return false;
        }
        if (!post && info.netCode == 0 && config.cacheType == NETWORK_THEN_CACHE) {
            HttpInfo cached = new HttpInfo(info);
            if (fromCache(tag, cached)) {
                info.setResult(cached.netCode, cached.retDetail, null);
            }
        }
        return true;
    }

    /** Fills info from the cached copy of its GET; true when there was one, not older than cacheLevel days. */
    private boolean fromCache(Object tag, HttpInfo info) {
        try {
            Request request = request(tag, info, false).newBuilder()
                    .cacheControl(new CacheControl.Builder().onlyIfCached().maxStale(config.cacheLevel, TimeUnit.DAYS).build())
                    .build();
            return execute(request, info) && info.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    private boolean execute(Request request, HttpInfo info) {
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            try {
                info.setResult(response.code(), response.body().string(), null);
            } finally {
                response.close();
            }
            if (!info.isSuccessful()) {
                info.retError = errorOf(config.resultInterceptors, info, response.message());
            }
        } catch (IOException e) {
            info.setResult(0, null, errorOf(config.exceptionInterceptors, e, e.getMessage()));
        }
        if (config.showHttpLog) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + info.netCode
                    + (info.retError == null ? "" : " " + info.retError));
        }
        return !call.isCanceled();
    }

    private static <T> String errorOf(List<HttpInterceptor<T>> interceptors, T t, String error) {
        for (HttpInterceptor<T> interceptor : interceptors) {
            String text = interceptor.intercept(t);
            if (text != null) {
                error = text;
            }
        }
        return error;
    }

    private static Request request(Object tag, HttpInfo info, boolean post) throws IOException {
        HttpUrl url = info.url == null ? null : HttpUrl.parse(info.url);
        if (url == null) {
            throw new IOException("not an http(s) url: " + info.url);
        }
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : info.heads.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (!post) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, String> e : info.params.entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            return builder.url(query.build()).build();
        }
        RequestBody body;
        if (info.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : info.params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : info.params.entrySet()) {
                form.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : info.files.entrySet()) {
                File file = new File(e.getValue());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                form.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
            }
            body = form.build();
        }
        return builder.url(url).post(body).build();
    }

    public static class Builder {
        private final Context context;
        private int connectTimeout = 10;
        private int writeTimeout = 10;
        private int readTimeout = 10;
        private long maxCacheSize;
        private int cacheLevel;
        private int cacheType = FORCE_NETWORK;
        private boolean showHttpLog;
        private boolean showLifecycleLog;
        private boolean retryOnConnectionFailure = true;
        private String downloadFileDir;
        private final List<HttpInterceptor<HttpInfo>> resultInterceptors = new ArrayList<>();
        private final List<HttpInterceptor<IOException>> exceptionInterceptors = new ArrayList<>();
        private CookieJar cookieJar = CookieJar.NO_COOKIES;

        Builder(Context context) {
            this.context = context;
        }

        /** In seconds. */
        public Builder setConnectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** In seconds. */
        public Builder setWriteTimeout(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        /** In seconds. */
        public Builder setReadTimeout(int seconds) {
            readTimeout = seconds;
            return this;
        }

        /** Bytes of the disk cache of responses; 0 keeps none. */
        public Builder setMaxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        /** How many days old a cached copy may be when it is used. */
        public Builder setCacheLevel(int days) {
            cacheLevel = days;
            return this;
        }

        /** FORCE_NETWORK, NETWORK_THEN_CACHE or CACHE_THEN_NETWORK. */
        public Builder setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /** Logs each request with its code or error. */
        public Builder setShowHttpLog(boolean show) {
            showHttpLog = show;
            return this;
        }

        /** Logs the requests cancelled because their activity was destroyed. */
        public Builder setShowLifecycleLog(boolean show) {
            showLifecycleLog = show;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retry) {
            retryOnConnectionFailure = retry;
            return this;
        }

        public Builder setDownloadFileDir(String dir) {
            downloadFileDir = dir;
            return this;
        }

        public Builder addResultInterceptor(HttpInterceptor<HttpInfo> interceptor) {
            resultInterceptors.add(interceptor);
            return this;
        }

        public Builder addExceptionInterceptor(HttpInterceptor<IOException> interceptor) {
            exceptionInterceptors.add(interceptor);
            return this;
        }

        public Builder setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public OkHttpUtil build() {
            defaultUtil = new OkHttpUtil(this);
            return defaultUtil;
        }
    }
}
