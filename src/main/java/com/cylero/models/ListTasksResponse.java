/*
 * Converts the data list of Task builders into Task objects once code and msg have passed the base
 * check.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

public class ListTasksResponse extends BaseResponse {

    public final List<Task> data;

    private ListTasksResponse(@NonNull ListTasksResponse.Builder builder) throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<Task> temp = new ArrayList<>();
        // Keeps the server's element order and copies into a new ArrayList, so later changes to
        // the builder list do not reach data.
        for (Task.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }

    public static class Builder extends BaseResponse.Builder {
        private List<Task.Builder> data = null;
        @Override
        public ListTasksResponse build() throws BuilderDataError {
            return new ListTasksResponse(this);
        }
    }
}
