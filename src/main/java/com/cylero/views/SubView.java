/*
 * Gives list rows one setup hook, init, which each of the four constructors calls right after the
 * FrameLayout constructor, and one display hook, setModel, for a model of type T. The one-argument
 * constructor passes null attrs to init, so init must accept null.
 */
package com.cylero.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the list rows: each subclass inflates its layout into this view in init and shows one
 * model in setModel.
 */
public abstract class SubView<T> extends FrameLayout {
    public SubView(Context context) {
        super(context);
        // init runs inside the base constructor, before the subclass's field initializers. A value
        // init assigns to a field that has an initializer is overwritten once the subclass
        // constructor continues.
        init(context, null);
    }

    public SubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, so this form may only be
     * called on such devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected abstract void init(Context context, @Nullable AttributeSet attrs);

    public abstract void setModel(@NonNull T model);
}
