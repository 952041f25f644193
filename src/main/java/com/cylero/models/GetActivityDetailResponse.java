/*
 * Wraps a single activity in a response. The base fields are checked first, then the nested
 * Activity.Builder is built, and any BuilderDataError it throws fails the whole response.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

public class GetActivityDetailResponse extends BaseResponse {

    public final Activity data;

    private GetActivityDetailResponse(@NonNull Builder builder) throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        this.data = builder.data.build();
    }

    public static class Builder extends BaseResponse.Builder {
        private Activity.Builder data = null;
        @Override
        public GetActivityDetailResponse build() throws BuilderDataError {
            return new GetActivityDetailResponse(this);
        }
    }
}
