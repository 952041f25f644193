/*
 * Holds the code and message that every response carries. Subclasses pass their builder to this
 * constructor first, so these two fields are checked before the subclass's own fields.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

public class BaseResponse {

    public final int code;
    public final String msg;

    BaseResponse(@NonNull Builder builder) throws BuilderDataError {
        if (builder.code == null || builder.msg == null) throw new BuilderDataError(builder.getClass().toString());
        this.code = builder.code;
        this.msg = builder.msg;
    }

    public static class Builder {

        private Integer code = null;
        private String msg = null;

        Builder() {}

        public Integer getCode() {
            return this.code;
        }

        /**
         * Returns false for a missing code instead of throwing, so the status can be tested on a
         * builder before build is called.
         */
        public boolean isCodeEqualZero() {
            return (this.code != null) && (this.code == 0);
        }

        public String getMsg() {
            return this.msg;
        }

        public BaseResponse build() throws BuilderDataError {
            return new BaseResponse(this);
        }
    }
}
