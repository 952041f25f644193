/*
 * Converts a response holding article builders into a list of Article objects, checking code and
 * msg first.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

public class ListArticlesResponse extends BaseResponse {
    public final List<Article> data;
    private ListArticlesResponse(@NonNull Builder builder) throws BuilderDataError {
        super(builder);
        // A missing list is an error, but an empty one gives an empty data list; elements are
        // built in order and the first BuilderDataError stops the response.
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<Article> temp = new ArrayList<>();
        for (Article.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }
    public static class Builder extends BaseResponse.Builder {
        private List<Article.Builder> data = null;

        @Override
        public ListArticlesResponse build() throws BuilderDataError {
            return new ListArticlesResponse(this);
        }
    }
}
