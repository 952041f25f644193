/*
 * Labelled text field built from the input_box layout. Every constructor calls init, which reads
 * label, hint, text, alignment, input type and IME options from XML, inflates and binds the
 * layout, and then applies those values to the label and the EditText. The public methods change
 * the label, alignment and value later on. Each depends on the views bound by init and throws
 * AssertionError if they are missing.
 */
package com.cylero.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;
import com.cylero.enums.Alignment;

import timber.log.Timber;

public class InputBox extends RelativeLayout {

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.value_edit_text)
    EditText valueEditText;

    // ================ Custom attributes ================
    private static final int ATTR_LABEL_TEXT = 4;
    /**
     * Each ATTR_ value must equal the attribute's position in R.styleable.InputBox, because init
     * compares getIndex results against these values; they are not declared in position order.
     */
    private static final int ATTR_HINT = 3;
    private static final int ATTR_TEXT_ALIGN_HORIZONTAL = 2;
    private static final int ATTR_TEXT = 5;
    private static final int ATTR_INPUT_TYPE = 0;
    private static final int ATTR_IME_OPTIONS = 1;

    public InputBox(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public InputBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InputBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Called by every constructor right after super, so the views are bound before any setter can
     * be used.
     */
    protected void init(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        String labelText = null;
        String hint = null;
        String text = null;
        // NONE falls through to the default branch of setTextAlignHorizontal, which gives plain
        // vertical centering.
        int textAlignHorizontal = Alignment.NONE;
        // Boxed so that an attribute absent from XML (null) can be told apart from 0. Only
        // attributes that are present replace the EditText's own input type and IME options.
        Integer inputType = null;
        Integer imeOptions = null;

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.InputBox, 0, 0);
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
            final int attr = a.getIndex(i);
            switch (attr)
            {
                case ATTR_LABEL_TEXT:
                    labelText = a.getString(attr);
                    break;

                case ATTR_HINT:
                    hint = a.getString(attr);
                    break;

                case ATTR_TEXT:
                    text = a.getString(attr);
                    break;

                case ATTR_TEXT_ALIGN_HORIZONTAL:
                    textAlignHorizontal = a.getInt(attr, textAlignHorizontal);
                    break;

                case ATTR_INPUT_TYPE:
                    // The default 0 is never used, because getIndex reports only attributes that
                    // have values.
                    inputType = a.getInt(attr, 0);
                    break;

                case ATTR_IME_OPTIONS:
                    imeOptions = a.getInt(attr, 0);
                    break;

                default:
                    Timber.d("Unknown attribute for " + this.getClass().toString() + ": " + attr);
                    break;
            }
        }
        a.recycle();

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached as children of this box, and the views are bound only after
        // inflation.
        inflater.inflate(R.layout.input_box, this, true);
        ButterKnife.bind(this);

        // Absent string attributes stay null, which TextView shows as empty text.
        label.setText(labelText);
        valueEditText.setHint(hint);
        valueEditText.setText(text);
        setTextAlignHorizontal(textAlignHorizontal);
        if (inputType != null) {
            valueEditText.setInputType(inputType);
        }
        if (imeOptions != null) {
            valueEditText.setImeOptions(imeOptions);
        }
    }

    public void setLabelText(final String labelText) {
        if (label == null) throw new AssertionError();
        label.setText(labelText);
    }

    /**
     * Any value other than START or END, including NONE, drops horizontal gravity and keeps only
     * CENTER_VERTICAL. For example, START gives CENTER_VERTICAL | START.
     */
    public void setTextAlignHorizontal(final int alignHorizontal) {
        switch (alignHorizontal) {
            case Alignment.START:
                valueEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                break;

            case Alignment.END:
                valueEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                break;

            default:
                valueEditText.setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }

    public String getText() {
        if (valueEditText == null) throw new AssertionError();
        // An empty field returns "" rather than null.
        return valueEditText.getText().toString();
    }

    public void setText(@Nullable final String text) {
        if (valueEditText == null) throw new AssertionError();
        valueEditText.setText(text);
    }
}
