/*
 * Turns a list of activity builders into built Activity objects after the base response fields are
 * checked.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of listing all activities request.
 */
public class ListActivitiesResponse extends BaseResponse {

    public final List<Activity> data;

    private ListActivitiesResponse(@NonNull Builder builder) throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<Activity> temp = new ArrayList<>();
        // Builds elements in list order; the first element that fails its checks throws and no
        // partial list is kept, while an empty list yields an empty data list.
        for (Activity.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }

    public static class Builder extends BaseResponse.Builder {
        private List<Activity.Builder> data = null;
        @Override
        public ListActivitiesResponse build() throws BuilderDataError {
            return new ListActivitiesResponse(this);
        }
    }
}
