/*
 * Converts the wish builders in data into Wish objects after the base response fields pass
 * validation.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of listing all wishes request.
 */
public class ListWishesResponse extends BaseResponse {

    public final List<Wish> data;

    private ListWishesResponse(@NonNull Builder builder) throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<Wish> temp = new ArrayList<>();
        // Any Wish builder that fails its own build throws out of this loop, so the caller gets
        // either every wish or none.
        for (Wish.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }

    public static class Builder extends BaseResponse.Builder {
        private List<Wish.Builder> data = null;
        @Override
        public ListWishesResponse build() throws BuilderDataError {
            return new ListWishesResponse(this);
        }
    }
}
