/*
 * Logs failed Retrofit calls at Timber error level, recording the request URL with either the
 * thrown exception or the response's HTTP status code.
 */
package com.cylero.misc;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Helper methods related with Timber
 *
 */
public class TimberHelper {
    public static void logHttpRequestFailure(Call<?> call, Throwable t) {
        Timber.e("Url: %s\n%s", call.request().url().toString(), t);
    }

    public static void logHttpResponseFailure(Call<?> call, Response<?> response) {
        Timber.e("Url: %s, HTTP Status Code: %s", call.request().url().toString(), response.code());
    }
}
