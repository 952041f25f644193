/*
 * Wraps one user record. After the base code and msg check, the nested User.Builder is built here,
 * so a rejected user makes the whole response fail.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

public class GetUserDetailResponse extends BaseResponse {

    public final User data;

    private GetUserDetailResponse(@NonNull GetUserDetailResponse.Builder builder) throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        this.data = builder.data.build();
    }

    public static class Builder extends BaseResponse.Builder {
        private User.Builder data = null;
        @Override
        public GetUserDetailResponse build() throws BuilderDataError {
            return new GetUserDetailResponse(this);
        }
    }
}
