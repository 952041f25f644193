/*
 * Builds a list of User objects from their builders after the base code and msg check.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

public class ListUsersResponse extends BaseResponse {

    public final List<User> data;

    private ListUsersResponse(@NonNull ListUsersResponse.Builder builder)
            throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<User> temp = new ArrayList<>();
        // A null data list throws BuilderDataError and an empty one gives an empty list; otherwise
        // each User.Builder is built in order and the first failure propagates.
        for (User.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }

    public static class Builder extends BaseResponse.Builder {

        private List<User.Builder> data = null;

        @Override
        public ListUsersResponse build() throws BuilderDataError {
            return new ListUsersResponse(this);
        }
    }
}
