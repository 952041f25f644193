/*
 * Builds a list of Balance records from their builders after the base response check.
 */
package com.cylero.models;

import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

import java.util.ArrayList;
import java.util.List;

public class ListBalanceResponse extends BaseResponse {

    public final List<Balance> data;

    private ListBalanceResponse(@NonNull ListBalanceResponse.Builder builder) throws BuilderDataError {
        super(builder);
        if (builder.data == null) throw new BuilderDataError(builder.getClass().toString());
        List<Balance> temp = new ArrayList<>();
        // Each element goes through Balance's own validation; one record missing a required field,
        // such as created_at, throws and discards the elements already built.
        for (Balance.Builder b : builder.data) temp.add(b.build());
        this.data = temp;
    }

    public static class Builder extends BaseResponse.Builder {

        private List<Balance.Builder> data = null;
        @Override
        public ListBalanceResponse build() throws BuilderDataError {
            return new ListBalanceResponse(this);
        }
    }
}
