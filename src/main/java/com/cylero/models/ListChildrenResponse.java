/*
 * Builds a list of User objects from the data builders once the base code and msg are checked.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

public class ListChildrenResponse extends BaseResponse {

    public final List<User> data;
    private ListChildrenResponse(@NonNull Builder builder) throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<User> temp = new ArrayList<>();
        // Elements are built in order into a fresh ArrayList; an empty input list is accepted, a
        // null one is not.
        for (User.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }

    public static class Builder extends BaseResponse.Builder {
        private List<User.Builder> data = null;
        @Override
        public ListChildrenResponse build() throws BuilderDataError {
            return new ListChildrenResponse(this);
        }
    }
}
