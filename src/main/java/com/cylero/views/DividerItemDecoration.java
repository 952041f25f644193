package com.cylero.views;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Divider between the rows of a vertical list, drawn by the support library's decoration.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(@NonNull Context context) {
        super(context, VERTICAL);
    }
}
