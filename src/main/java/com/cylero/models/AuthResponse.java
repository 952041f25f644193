/*
 * Extends the base response with the login token, parent flag and user id. Build fails with
 * BuilderDataError unless code, msg and all three of these are present.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

/**
 * Models that include information for authentication (login/register).
 */
public class AuthResponse extends BaseResponse {

    public final String token;
    public final boolean isParent;
    public final long userId;

    private AuthResponse(@NonNull Builder builder) throws BuilderDataError {
        super(builder);
        // Runs after super(builder), so a missing code or msg is reported before these fields are
        // checked.
        if (builder.token == null || builder.is_parent == null || builder.user_id == null)
            throw new BuilderDataError(builder.getClass().toString());
        this.token = builder.token;
        this.isParent = builder.is_parent;
        this.userId = builder.user_id;
    }

    public static class Builder extends BaseResponse.Builder {
        private String token = null;
        private Boolean is_parent = null;
        private Long user_id = null;
        @Override
        public AuthResponse build() throws BuilderDataError {
            return new AuthResponse(this);
        }
    }
}
