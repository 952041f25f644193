/*
 * Toolbar with a back button, a title and an optional right-hand text button, inflated from the
 * toolbar layout. The constructor reads hide-back-button, title and right-button text from XML,
 * inflates and binds the layout, and then applies those values. The public setters change the
 * title, the listeners and the right button. The right button is hidden whenever
 * StringValidator.isEmpty reports its text empty, until setRightButtonVisible says otherwise.
 */
package com.cylero.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;
import com.cylero.validators.StringValidator;

import timber.log.Timber;

public class MyToolbar extends FrameLayout {

    @BindView(R.id.back_button)
    ImageButton backButton;

    @BindView(R.id.toolbar_title_text_view)
    TextView titleTextView;

    @BindView(R.id.right_button)
    Button rightButton;

    // ================ Custom attributes ================
    private static final int ATTR_HIDE_BACK_BUTTON = 0;
    /**
     * Each ATTR_ value must equal the attribute's position in R.styleable.MyToolbar, as returned
     * by getIndex.
     */
    private static final int ATTR_TITLE = 1;
    private static final int ATTR_RIGHT_BUTTON_TEXT = 2;

    public MyToolbar(@NonNull final Context context) {
        this(context, null);
    }

    public MyToolbar(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle is passed only to super. The attribute lookup below uses 0, so a default style does
     * not supply the three custom attributes.
     */
    public MyToolbar(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyle) {
        super(context, attrs, defStyle);

        boolean hideBackButton = false;
        String title = null;
        String rightButtonText = null;

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MyToolbar, 0, 0);
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
            final int attr = a.getIndex(i);
            switch (attr)
            {
                case ATTR_HIDE_BACK_BUTTON:
                    hideBackButton = a.getBoolean(attr, hideBackButton);
                    break;

                case ATTR_TITLE:
                    title = a.getString(attr);
                    break;

                case ATTR_RIGHT_BUTTON_TEXT:
                    rightButtonText = a.getString(attr);
                    break;

                default:
                    Timber.d("Unknown attribute for " + this.getClass().toString() + ": " + attr);
                    break;
            }
        }
        a.recycle();

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toolbar, this, true);
        ButterKnife.bind(this);

        // No setter exists for the back button, so this XML value decides its visibility for good.
        backButton.setVisibility(hideBackButton ? View.GONE : View.VISIBLE);
        titleTextView.setText(title);
        // Routing the XML text through the setter gives it the same emptiness check as text set
        // from code, and a missing attribute passes null to that check.
        setRightButtonText(rightButtonText);
    }

    public void setTitle(final String title) {
        if (titleTextView == null) throw new AssertionError();
        titleTextView.setText(title);
    }

    public void setOnBackButtonClickListener(final OnClickListener onClickListener) {
        if (backButton == null) throw new AssertionError();
        backButton.setOnClickListener(onClickListener);
    }

    public void setRightButtonText(@Nullable final String text) {
        if (rightButton == null) throw new AssertionError();
        rightButton.setText(text);
        // Uses GONE rather than INVISIBLE, so a right button without text takes no layout space.
        rightButton.setVisibility(StringValidator.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightButtonText(@StringRes final int resId) {
        // Resolves the resource through the view's context and then applies the same emptiness
        // rule.
        setRightButtonText(getContext().getString(resId));
    }

    /**
     * Changes only the visibility; the next setRightButtonText call works it out again from the
     * text.
     */
    public void setRightButtonVisible(final boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnRightButtonClickListener(@NonNull final OnClickListener onClickListener) {
        if (rightButton == null) throw new AssertionError();
        rightButton.setOnClickListener(onClickListener);
    }
}
