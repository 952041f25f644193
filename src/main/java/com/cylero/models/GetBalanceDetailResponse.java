/*
 * Wraps a single balance record. super validates code and msg, and then a missing data builder, or
 * a Balance that fails its own checks, stops construction with BuilderDataError.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

public class GetBalanceDetailResponse extends BaseResponse {
    public final Balance data;

    private GetBalanceDetailResponse(@NonNull GetBalanceDetailResponse.Builder builder)
            throws BuilderDataError {

        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        this.data = builder.data.build();
    }

    public static class Builder extends BaseResponse.Builder {
        private Balance.Builder data = null;
        @Override
        public GetBalanceDetailResponse build() throws BuilderDataError {
            return new GetBalanceDetailResponse(this);
        }
    }
}
