/*
 * Process-wide holder of the Retrofit ApiService, built on the first getInstance call. Its OkHttp
 * client logs request lines, sets the device User-Agent, keeps a disk cache under the app cache
 * directory and rewrites cache headers. Offline requests are forced to the cache, and network
 * responses get a ten-second max-age. Construction reads App.getAppContext, so it must happen
 * after App.onCreate has run.
 */
package com.dalvolor.zhaodujindian.api;

import android.util.Log;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.dalvolor.zhaodujindian.App;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.util.JUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    private static RetrofitClient instance;
    private final Retrofit retrofit;
    private ApiService apiService;

    /**
     * The null check is repeated inside the synchronized block so that a caller which waited on
     * the lock does not build a second client.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public RetrofitClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("OK_HTTP", "OkHttp====Message:" + message);
            }
        });
        // request bodies carry passwords and access tokens, so they are not logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // without a network connection, serve the cached response (up to four weeks stale)
        Interceptor offlineCacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Decided per request from the current connectivity. With only-if-cached and no
                // usable cache entry, OkHttp answers with a 504 instead of using the network.
                if (!JUtils.isConnected(App.getAppContext())) {
                    CacheControl cacheControl = new CacheControl.Builder()
                            .onlyIfCached()
                            .maxStale(2419200, TimeUnit.SECONDS)
                            .build();
                    request = request.newBuilder()
                            .cacheControl(cacheControl)
                            .build();
                }
                return chain.proceed(request);
            }
        };

        // Registered as a network interceptor, so it runs only for responses that actually come
        // from the network, and the cache stores the headers it rewrites. Responses served from
        // the cache bypass it.
        Interceptor onlineCacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request())
                        .newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .addHeader("Cache-Control", "public, max-age=" + 10)
                        .build();
            }
        };

        File cacheDirectory = new File(App.getAppContext().getCacheDir(), "OkHttpCache");
        // 100 * 1024 * 1024 = 104857600 bytes, the disk limit for cached responses.
        Cache cache = new Cache(cacheDirectory, 100 * 1024 * 1024);


        // Application interceptors run in the order they are added, so logging sees each request
        // before the User-Agent header and the offline cache control are applied.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request()
                                .newBuilder()
                                .header("User-Agent", System.getProperty("http.agent"))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(offlineCacheInterceptor)
                .addNetworkInterceptor(onlineCacheInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .cache(cache)
                .build();

        // Scalars is registered before Gson so that String bodies and parts are handled as plain
        // text, and Gson handles the model types. Retrofit requires the base URL to end in a slash
        // for the api/ paths to resolve beneath it.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }
}
