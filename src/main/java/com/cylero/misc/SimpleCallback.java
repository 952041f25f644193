package com.cylero.misc;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cylero.models.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Simple callback for executing.
 * <p>
 * Usually the callback could be:
 * new SimpleCallback<>(... , new OnSuccess<SomeResponse>() {
 *      @Override
 *      void run(@NonNull SomeResponse response) {
 *          // Process the response built by builder.build().
 *      }
 * });
 *
 * @param <R> Result response
 * @param <T> Data response
 */
public class SimpleCallback<R extends BaseResponse, T extends BaseResponse.Builder>
        implements Callback<T> {
    /**
     * Context the successful response will be run with.
     */
    private final Activity activity;
    /**
     * Callback to be executed when success.
     */
    private final OnSuccess<R> onSuccess;
    /**
     * Callback to be executed anyway.
     */
    private final Runnable onFinal;

    /**
     * Constructor.
     *
     * @param activity  Context this callback corresponds.
     * @param onSuccess Callback (might be null) to be executed when success.
     * @param onFinal   Callback (might be null) to be executed anyway.
     */
    public SimpleCallback(@NonNull Activity activity,
                          @Nullable OnSuccess<R> onSuccess,
                          @Nullable Runnable onFinal) {
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onFinal = onFinal;
    }

    public interface OnSuccess<R> {
        void run(@NonNull R result);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            if (onFinal != null) {
                // onFinal runs before the error handler, so the caller's cleanup comes before the
                // toast is posted.
                onFinal.run();
            }
            Utils.onResponseFailure(activity, call, response);
            return;
        }

        // Relies on every successful HTTP response carrying a body.
        T builder = response.body();
        if (!builder.isCodeEqualZero()) {
            if (onFinal != null) {
                onFinal.run();
            }
            Utils.onResponseCodeNotEqualZero(activity, builder);
            return;
        }

        R baseResponse;
        try {
            // Unchecked cast: R must match the type this builder's build() returns.
            baseResponse = (R) builder.build();
        } catch (BuilderDataError e) {
            if (onFinal != null) {
                onFinal.run();
            }
            Utils.onResponseDataError(activity);
            return;
        }

        if (onSuccess != null) {
            onSuccess.run(baseResponse);
        }

        if (onFinal != null) {
            onFinal.run();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (onFinal != null) {
            onFinal.run();
        }
        Utils.onRequestFailure(activity, call, t);
    }
}
