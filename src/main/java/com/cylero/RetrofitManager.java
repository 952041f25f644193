/*
 * Holds one process-wide Retrofit instance, plus helpers that turn a file path or a string into
 * multipart request bodies. The instance is built lazily in a nested holder class on the first
 * getInstance call. Its OkHttp client logs each exchange through Timber, then adds the current
 * auth token as a header.
 */
package com.cylero;

import android.support.annotation.Nullable;

import com.cylero.misc.StringUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import timber.log.Timber;

public final class RetrofitManager {
    private RetrofitManager() {
    }

    /**
     * RetrofitLoader is initialized once, on first use, so every caller shares one client and its
     * interceptors.
     */
    public static Retrofit getInstance() {
        return RetrofitLoader.INSTANCE;
    }

    public static RequestBody createImagePart(@Nullable String path) {
        RequestBody img = null;
        // A null path yields null rather than a body; the file is not read here, because OkHttp
        // streams it when the request is written, so a missing file fails only at send time.
        if (path != null) {
            File file = new File(path);
            img = RequestBody.create(MediaType.parse("image/*"), file);
        }
        return img;
    }

    static RequestBody createTextPlainPart(@Nullable String string) {
        // Null becomes an empty string, so this always returns a text/plain body.
        return RequestBody.create(RetrofitLoader.TEXT_PLAIN_MEDIA_TYPE, StringUtils.nullToEmpty(string));
    }

    private static class RetrofitLoader {
        private static final MediaType TEXT_PLAIN_MEDIA_TYPE = MediaType.parse("text/plain");
        private static final Retrofit INSTANCE = loadInstance();

        private static Retrofit loadInstance() {
            // Enable http request logging through Timber: the bodies carry passwords and tokens,
            // so they reach a log only where a build plants a Timber tree, not in a release build.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Timber.d(message);
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Add request header: token
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            Request.Builder requestBuilder = request.newBuilder();
                            // Config.token is read on every request, so a login or logout takes
                            // effect without rebuilding the client; with no token the header is
                            // left off.
                            if (Config.token != null) {
                                requestBuilder.addHeader("X-AUTH-TOKEN", Config.token);
                            }
                            request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    })
                    .build();

            // Config.server is read once, when the instance is built, and later changes to it do
            // not affect this instance.
            return new Retrofit.Builder()
                    .baseUrl(Config.server)
                    .client(client)
                    .addConverterFactory(MoshiConverterFactory.create())
                    .build();
        }
    }
}
