/*
 * Builds and shows Material Dialogs dialogs for loading progress, choosing a gender, picking a
 * date or a time, and entering a wish. The picker dialogs read the current value from a
 * PickerButton's selection and write the user's choice back through setSelection as a Pair whose
 * first element is the displayed text and whose second is the stored value. For gender these are
 * the label and the gender constant; for date and time both elements are the same formatted
 * string. The date, time and wish dialogs set their own click listener on the confirm button, and
 * each listener dismisses the dialog itself.
 */
package com.cylero.misc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.R;
import com.cylero.models.User;
import com.cylero.validators.StringValidator;
import com.cylero.views.PickerButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Utility methods related to dialog.
 *
 */
public class DialogUtils {
    /**
     * Returns the already shown indeterminate progress dialog so the caller can dismiss it when
     * its work ends.
     */
    @NonNull
    public static MaterialDialog showLoadingDialog(@NonNull Context context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .progress(true, 0)
                .build();
        dialog.show();
        return dialog;
    }

    @NonNull
    public static MaterialDialog showGenderPickerDialog(@NonNull Context context, @NonNull final PickerButton pickerButton) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.please_select_gender)
                .items(context.getString(R.string.man), context.getString(R.string.woman))
                .itemsCallback(
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog,
                                                    View itemView,
                                                    int which,
                                                    CharSequence text) {
                                int gender;
                                // The item index follows the order the labels were passed to
                                // items(): 0 is man and 1 is woman; with only two items any other
                                // index cannot occur, hence the AssertionError.
                                switch (which) {
                                    case 0:
                                        gender = User.MAN;
                                        break;
                                    case 1:
                                        gender = User.WOMAN;
                                        break;
                                    default:
                                        throw new AssertionError();
                                }

                                // The first element is the label the user tapped and the second is
                                // the gender constant as a string, e.g. the woman label paired
                                // with String.valueOf(User.WOMAN).
                                Pair<String, String> selection
                                        = Pair.create(String.valueOf(text), String.valueOf(gender));
                                pickerButton.setSelection(selection);
                            }
                        }
                )
                .build();
        dialog.show();
        return dialog;
    }

    public static void showDatePickerDialog(@NonNull Context context,
                                            @NonNull final PickerButton pickerButton,
                                            @Nullable Date maxDate) {
        // Locale.US keeps the digits ASCII on any device locale, and this yyyy-MM-dd pattern is
        // also the one the confirm handler writes back, so a previous pick parses here when the
        // dialog reopens.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Calendar calendar = Calendar.getInstance();

        // The second element of the current selection holds the stored date and must be non-null;
        // empty text means no earlier pick, and the picker keeps its default date.
        String selectedDate = pickerButton.getSelection().second;
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.date_picker, false)
                .positiveText(R.string.confirm)
                .build();

        View view = dialog.getCustomView();
        // A custom view was set on the builder, so a null view means the layout was not inflated.
        if (view == null) {
            throw new AssertionError();
        }

        final DatePicker datePicker = view.findViewById(R.id.date_picker);
        if (selectedDate.length() > 0) {
            try {
                Date date = dateFormatter.parse(selectedDate);
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month
                // passes through without adjustment.
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePicker.updateDate(year, month, dayOfMonth);
            } catch (ParseException e) {
                // Unparseable stored text is only logged; the picker keeps its default date.
                Timber.e("Parse date string %s failed.", selectedDate);
            }
        }

        // With a null maxDate the picker has no upper bound.
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }

        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDayOfMonth();
                        // clear() resets every field, including the time of day from
                        // Calendar.getInstance, so the result depends only on the picked year,
                        // month and day.
                        calendar.clear();
                        // getMonth is zero-based as well, matching Calendar.set.
                        calendar.set(year, month, day);
                        String date = dateFormatter.format(calendar.getTime());
                        dialog.dismiss();
                        pickerButton.setSelection(Pair.create(date, date));
                    }
                });
        dialog.show();
    }

    public static void showTimePickerDialog(@NonNull Context context, @NonNull final PickerButton pickerButton) {
        String selectedTime = pickerButton.getSelection().second;
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.time_picker, false)
                .positiveText(R.string.confirm)
                .build();

        View view = dialog.getCustomView();
        if (view == null) {
            throw new AssertionError();
        }

        final TimePicker timePicker = view.findViewById(R.id.time_picker);
        // The 24-hour view makes the hour read back range 0 to 23, which fits the HH:mm text this
        // dialog stores.
        timePicker.setIs24HourView(true);
        if (selectedTime.length() > 0) {
            // Stored text has the form "HH:mm", e.g. "07:30" splits into "07" and "30", which
            // parse to 7 and 30; a missing or non-numeric part leaves that picker field at its
            // current value.
            String[] timeArray = selectedTime.split(":");
            if (timeArray.length > 0) {
                Integer hour = StringUtils.toInteger(timeArray[0]);
                if (hour != null) {
                    timePicker.setCurrentHour(hour);
                }
                if (timeArray.length > 1) {
                    Integer minute = StringUtils.toInteger(timeArray[1]);
                    if (minute != null) {
                        timePicker.setCurrentMinute(minute);
                    }
                }
            }
        }

        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        // %02d pads to two digits, so hour 7 and minute 5 become "07:05", the
                        // shape the split above expects.
                        String time = String.format(Locale.US, "%02d:%02d", hour, minute);
                        pickerButton.setSelection(Pair.create(time, time));
                    }
                });
        dialog.show();
    }

    /**
     * Receives the name and description only after both fields passed the empty check.
     */
    public interface WishCallback {
        void run(@NonNull String wishName, @NonNull String wishDescribe);
    }

    public static void showAddOrUpdateWishDialog(@NonNull final Context context,
                                           @Nullable String wishName,
                                           @Nullable String wishDescribe,
                                           @NonNull final WishCallback callback) {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_wish)
                .customView(R.layout.add_or_update_wish_view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .build();

        View view = dialog.getCustomView();
        if (view == null) {
            throw new AssertionError();
        }

        final EditText wishNameEditText = view.findViewById(R.id.wish_name_edit_text);
        // A null name or description leaves the field empty, while non-null values prefill it for
        // editing.
        wishNameEditText.setText(wishName);

        final EditText wishDescribeEditText = view.findViewById(R.id.wish_describe_edit_text);
        wishDescribeEditText.setText(wishDescribe);

        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These locals shadow the method parameters and hold the field text at the
                        // moment of the click.
                        String wishName = wishNameEditText.getText().toString();
                        // On an empty name a toast asks for it, and the return leaves the dialog
                        // open so the user can correct the input.
                        if (StringValidator.isEmpty(wishName)) {
                            Toast.makeText(context, R.string.please_input_wish_name, Toast.LENGTH_LONG).show();
                            return;
                        }

                        String wishDescribe = wishDescribeEditText.getText().toString();
                        if (StringValidator.isEmpty(wishDescribe)) {
                            Toast.makeText(context, R.string.please_input_content, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The dialog closes before the callback runs, so the callback sees it
                        // already dismissed.
                        dialog.dismiss();

                        callback.run(wishName, wishDescribe);
                    }
                });
        dialog.show();

    }
}
