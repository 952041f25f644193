package com.cylero.misc;

import android.support.annotation.NonNull;

/**
 * Exception which indicates error when BaseResponse.Builder.build().
 *
 */
public class BuilderDataError extends Exception {
    /**
     * Thrown by a builder's build(); SimpleCallback turns it into a data-error toast.
     */
    public BuilderDataError(@NonNull String message) {
        super(message);
    }
}
