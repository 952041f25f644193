/*
 * Mobile-number field with a countdown for requesting a verification code. The constructor reads
 * text and IME options from XML, inflates and binds the layout, and wires the fetch button. A
 * click runs the task passed to setFetchVerificationCodeTask, swaps the button for the countdown
 * view and schedules a once-per-second tick on the timer. Each tick posts its decrement to the UI
 * thread until seconds reaches zero. The timer exists only between onAttachedToWindow and
 * onDetachedFromWindow, so a click needs the view to be attached. Clicks and ticks share the
 * seconds field, which is changed only on the UI thread.
 */
package com.cylero.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class MobileNumberInputBox extends RelativeLayout {

    @BindView(R.id.value_edit_text)
    EditText valueEditText;

    // ================ Custom attributes ================
    private static final int ATTR_TEXT = 1;
    /**
     * Each ATTR_ value must equal the attribute's position in R.styleable.MobileNumberInputBox, as
     * returned by getIndex.
     */
    private static final int ATTR_IME_OPTIONS = 0;

    /**
     * One timer thread serves every countdown of this view while it is attached: made on attach,
     * cancelled on detach.
     */
    private Timer timer = null;
    /**
     * Seconds left in the current countdown, reset to 60 on every click.
     */
    private int seconds = 60;
    /**
     * Optional. When it is null, a click only starts the countdown.
     */
    private Runnable fetchVerificationCodeTask = null;

    public MobileNumberInputBox(@NonNull final Context context) {
        this(context, null);
    }

    public MobileNumberInputBox(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileNumberInputBox(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        String text = null;
        Integer imeOptions = null;

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MobileNumberInputBox, 0, 0);
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
            final int attr = a.getIndex(i);
            switch (attr)
            {
                case ATTR_TEXT:
                    text = a.getString(attr);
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
        inflater.inflate(R.layout.mobile_number_input_box, this, true);
        ButterKnife.bind(this);

        // These views are looked up directly instead of through @BindView fields. They are final
        // locals so the listener and the timer task can capture them.
        final Button fetchVerificationCodeButton = ButterKnife.findById(this, R.id.fetch_verification_code_button);
        final LinearLayout renewVerificationCodeView = ButterKnife.findById(this, R.id.renew_verification_code_view);
        final TextView secondTextView = ButterKnife.findById(this, R.id.second_text_view);

        ButterKnife.findById(this, R.id.fetch_verification_code_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fetchVerificationCodeTask != null) {
                    // The task runs synchronously on the UI thread before the countdown starts.
                    fetchVerificationCodeTask.run();
                }

                // The text shows 60 at once. The first tick fires with no delay and shows 59, so
                // the display reaches 0 about 59 seconds after the click. At that point the
                // countdown ends and the button comes back.
                seconds = 60;
                secondTextView.setText(String.valueOf(seconds));

                // While the button is GONE it cannot be clicked, so no second countdown task is
                // scheduled during a running one.
                fetchVerificationCodeButton.setVisibility(View.GONE);
                renewVerificationCodeView.setVisibility(View.VISIBLE);

                // Scheduled on the shared timer with no initial delay and a 1000 ms period. The
                // task repeats until it is cancelled at zero or the timer itself is cancelled on
                // detach.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Only this countdown stops at zero; the timer stays usable for the next request
                        final TimerTask countdownTask = this;
                        // Views must be changed on the UI thread, so the timer thread only posts,
                        // and the decrement happens inside the posted runnable.
                        secondTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                --seconds;
                                secondTextView.setText(String.valueOf(seconds));

                                if (seconds == 0) {
                                    countdownTask.cancel();

                                    renewVerificationCodeView.setVisibility(View.GONE);
                                    fetchVerificationCodeButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }, 0, 1000);
            }
        });

        valueEditText.setText(text);
        if (imeOptions != null) {
            valueEditText.setImeOptions(imeOptions);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown cut off by the last detach does not go on, so the button is offered again.
        timer = new Timer();
        // Restores the idle state: the countdown view is hidden and the fetch button is shown.
        ButterKnife.findById(this, R.id.renew_verification_code_view).setVisibility(View.GONE);
        ButterKnife.findById(this, R.id.fetch_verification_code_button).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the Timer drops every scheduled countdown task. A cancelled Timer cannot take
        // new tasks, which is why onAttachedToWindow creates a fresh one.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any earlier task, and passing null removes it.
     */
    public void setFetchVerificationCodeTask(Runnable task) {
        this.fetchVerificationCodeTask = task;
    }

    public String getText() {
        if (valueEditText == null) throw new AssertionError();
        return valueEditText.getText().toString();
    }

    public void setText(@Nullable final String text) {
        if (valueEditText == null) throw new AssertionError();
        valueEditText.setText(text);
    }
}
