package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;
import com.cylero.misc.StringUtils;

/**
 * Wrapper of SMS-SDK returning status: a status code and a detail message
 * (empty when none is given).
 */
public class SMSSDKMessage {

    public final int status;
    public final String detail;

    /**
     * Only status is required. detail passes through StringUtils.nullToEmpty, matching the
     * empty-when-none rule above.
     */
    private SMSSDKMessage(@NonNull Builder builder) throws BuilderDataError {
        if (builder.status == null) throw new BuilderDataError(builder.getClass().toString());
        this.status = builder.status;
        this.detail = StringUtils.nullToEmpty(builder.detail);
    }

    public static class Builder {
        private Integer status;
        private String detail;

        /**
         * Package-private, so only classes in com.cylero.models can call this directly.
         */
        Builder() {}
        public SMSSDKMessage build() throws BuilderDataError {
            return new SMSSDKMessage(this);
        }
    }
}
