/*
 * Builds a FrameLayout holding map_tip_view's button, ready as soon as any constructor returns.
 * Every constructor ends in the three-argument one, which inflates the layout into the view and
 * then binds mapTipButton.
 */
package com.cylero.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;

/**
 * A tip shown on the map: a single button, inflated from map_tip_view.
 */
public class MapTipView extends FrameLayout {
    @BindView(R.id.map_tip_button)
    Button mapTipButton;

    /**
     * Both shorter constructors chain down to the three-argument one, so inflation and binding
     * happen exactly once, whichever is called.
     */
    public MapTipView(@NonNull Context context) {
        this(context, null);
    }

    public MapTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true places the layout's views under this FrameLayout.
        // ButterKnife.bind(this) searches those children, so it must come after inflate.
        inflater.inflate(R.layout.map_tip_view, this, true);
        ButterKnife.bind(this);
    }
}
