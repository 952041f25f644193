/*
 * A compound view that pairs a label with a button showing a chosen option. On construction, init
 * reads the PickerButton styled attributes, inflates picker_button into this layout, binds the
 * label and button, and applies the label, hint, button text and alignment. A selection is a pair
 * of the visible button text and a hidden value string kept in a field. setSelection writes both
 * halves, and getSelection reads the text back from the button at call time. The public setters
 * throw AssertionError if binding left their view null.
 */
package com.cylero.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;
import com.cylero.enums.Alignment;
import com.cylero.misc.StringUtils;

import timber.log.Timber;

public class PickerButton extends RelativeLayout {
    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.button)
    Button button;

    /**
     * The hidden half of the selection, changed only by setSelection; before any setSelection
     * call, getSelection returns "" here.
     */
    private String value = "";

    public PickerButton(@NonNull Context context) {
        super(context);
        // With null attrs no attribute is found, so the label, hint and text stay null and
        // alignment stays NONE.
        init(context, null);
    }

    public PickerButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PickerButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        String labelText = null;
        String hint = null;
        String buttonText = null;
        int textAlignHorizontal = Alignment.NONE;
        // The case labels below are positions within R.styleable.PickerButton, not attribute ids.
        // Attributes left unset keep null text and alignment NONE.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickerButton, 0, 0);
        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            final int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.PickerButton_boxTextAlignment:
                    // The current value is passed as the fallback, so an unreadable entry keeps
                    // NONE.
                    textAlignHorizontal = a.getInt(attr, textAlignHorizontal);
                    break;
                case R.styleable.PickerButton_boxHint:
                    hint = a.getString(attr);
                    break;
                case R.styleable.PickerButton_boxLabel:
                    labelText = a.getString(attr);
                    break;
                case R.styleable.PickerButton_buttonText:
                    buttonText = a.getString(attr);
                    break;
                default:
                    // Other indexes in the styleable are only logged, not applied.
                    Timber.d("Unknown attribute for " + this.getClass().toString() + ": " + attr);
            }
        }
        // The TypedArray is recycled once the values are copied out, and it must not be read after
        // this.
        a.recycle();

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view;
        // ButterKnife.bind must follow, since it looks up R.id.label and R.id.button among them.
        layoutInflater.inflate(R.layout.picker_button, this, true);
        ButterKnife.bind(this);

        label.setText(labelText);
        button.setHint(hint);
        button.setText(buttonText);
        // The public setter is reused so XML and code share one gravity mapping.
        setTextAlignHorizontal(textAlignHorizontal);
    }

    public void setLabelText(String labelText) {
        if (label == null) {
            throw new AssertionError();
        }

        label.setText(labelText);
    }

    public void setButtonEnabled(boolean enabled) {
        if (button == null) {
            throw new AssertionError();
        }

        button.setEnabled(enabled);
    }

    public void setOnButtonClickListener(@NonNull View.OnClickListener onClickListener) {
        if (button == null) {
            throw new AssertionError();
        }

        button.setOnClickListener(onClickListener);
    }

    /**
     * START gives start plus vertical centering, END gives end plus vertical centering, and any
     * other value, NONE included, gives vertical centering only; unlike the other setters there is
     * no null guard on button.
     */
    public void setTextAlignHorizontal(int textAlignHorizontal) {
        switch (textAlignHorizontal) {
            case Alignment.START:
                button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case Alignment.END:
                button.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                button.setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }

    // first is button text; second is value
    public Pair<String, String> getSelection() {
        if (button == null) {
            throw new AssertionError();
        }

        // For example, after setSelection(Pair.create("Daily", "1")) this returns ("Daily", "1");
        // if the button text is changed elsewhere, the new text is what is returned.
        return Pair.create(button.getText().toString(), value);
    }

    public void setSelection(@NonNull Pair<String, String> selection) {
        if (button == null) {
            throw new AssertionError();
        }

        button.setText(selection.first);
        // The value passes through StringUtils.nullToEmpty before it is stored.
        value = StringUtils.nullToEmpty(selection.second);
    }
}
