/*
 * Produces a list of Feedback entries from their builders after the base response check.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

public class ListFeedbackResponse extends BaseResponse {

    public final List<Feedback> data;

    private ListFeedbackResponse(@NonNull ListFeedbackResponse.Builder builder)
            throws BuilderDataError {

        super(builder);

        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<Feedback> temp = new ArrayList<>();
        // Feedback's build rejects an entry without content or type, among other fields, and that
        // single failure aborts the whole response rather than skipping the entry.
        for (Feedback.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }

    public static class Builder extends BaseResponse.Builder {

        private List<Feedback.Builder> data = null;

        @Override
        public ListFeedbackResponse build() throws BuilderDataError {
            return new ListFeedbackResponse(this);
        }
    }
}
