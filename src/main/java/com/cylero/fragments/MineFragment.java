/*
 * Shows and edits the profile held in Config.user: avatar, name, birthday, gender, QQ, email and
 * Weibo, with each field kept in a PickerButton as a (label, value) pair. onViewCreated gives each
 * control a click handler that opens a dialog and sends one UserService update. On success, the
 * handler writes the new pair into the button and sets Config.user to null. It then fills the
 * buttons through init, either straight from Config.user or, when that cache is empty, after
 * fetching the detail. Avatar picks return through onActivityResult, which uploads the file by
 * path.
 */
package com.cylero.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.Config;
import com.cylero.R;
import com.cylero.RetrofitManager;
import com.cylero.SettingActivity;
import com.cylero.api.UserService;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.StringUtils;
import com.cylero.models.BaseResponse;
import com.cylero.models.GetUserDetailResponse;
import com.cylero.models.User;
import com.cylero.validators.StringValidator;
import com.cylero.views.PickerButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import timber.log.Timber;

public class MineFragment extends MyFragment {
    /**
     * Request code for the avatar image chooser; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 1;

    /**
     * The view fields stay non-private so ButterKnife.bind in onViewCreated can assign them
     * through MineFragment_ViewBinding, whose unbind sets them back to null.
     */
    @BindView(R.id.avatar_image_view)
    CircleImageView avatarImageView;
    @BindView(R.id.name_picker_button)
    PickerButton namePickerButton;
    @BindView(R.id.birthday_picker_button)
    PickerButton birthdayPickerButton;
    @BindView(R.id.gender_picker_button)
    PickerButton genderPickerButton;
    @BindView(R.id.qq_picker_button)
    PickerButton qqPickerButton;
    @BindView(R.id.email_picker_button)
    PickerButton emailPickerButton;
    @BindView(R.id.weibo_picker_button)
    PickerButton weiboPickerButton;

    /**
     * Creates the fragment with no arguments; everything it shows comes from Config.user or the
     * server.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Timber.tag sets a one-shot tag that only the next Timber log call on this thread uses.
        Timber.tag(MineFragment.class.getName());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding must run first, because every listener below dereferences the bound PickerButton
        // fields.
        ButterKnife.bind(this, view);

        // This one UserService instance is captured by every handler registered in this method;
        // the avatar upload in onActivityResult builds its own.
        final Retrofit retrofit = RetrofitManager.getInstance();
        final UserService userService = retrofit.create(UserService.class);

        // Avatar
        avatarImageView = ButterKnife.findById(activity, R.id.avatar_image_view);
        // Opens a chooser of image sources; the picked URI arrives in onActivityResult.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("image/*");

                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");

                // createChooser wraps the ACTION_GET_CONTENT intent, and EXTRA_INITIAL_INTENTS
                // adds the MediaStore gallery picker as an extra choice at the head of the list.
                Intent chooserIntent = Intent.createChooser(getContentIntent, getString(R.string.select_image));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult with PICK_IMAGE_REQUEST_CODE.
                startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST_CODE);
            }
        });

        // Name
        namePickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the input with the button's current value (the pair's second element);
                // confirming the dialog delivers the text to onInput.
                new MaterialDialog.Builder(activity)
                        .title(R.string.name)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(
                                getString(R.string.please_input_name),
                                namePickerButton.getSelection().second,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        final String name = StringUtils.nullToEmpty(input);
                                        // The loading dialog is shown before the call is queued
                                        // and is dismissed only from the runnable passed as
                                        // SimpleCallback's third argument; every handler below
                                        // repeats this pattern.
                                        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
                                        Call<BaseResponse.Builder> call = userService.updateUserName(name);
                                        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                                            @Override
                                            public void run(@NonNull BaseResponse baseResponse) {
                                                // The button update and cache reset go through
                                                // MyFragment.runOnUiThread, which drops them if the
                                                // fragment has detached by the time the response
                                                // arrives.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Name has no separate label, so the same string is
                                                        // stored as both display text and value.
                                                        namePickerButton.setSelection(Pair.create(name, name));
                                                        // Clearing the cache makes the next onViewCreated
                                                        // refetch the full detail instead of showing a copy
                                                        // that lacks this change.
                                                        Config.user = null;
                                                    }
                                                });
                                            }
                                        };
                                        call.enqueue(new SimpleCallback<>(activity, onSuccess, new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismiss();
                                                    }
                                                });
                                            }
                                        }));
                                    }
                                }
                        )
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .show();
            }
        });

        // Birthday
        birthdayPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Birthdays travel as yyyy-MM-dd strings; Locale.US keeps the digits ASCII
                // whatever the device locale.
                final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                final Calendar calendar = Calendar.getInstance();
                // The button's value string seeds the picker; an empty one leaves the picker at
                // its default date.
                final String selectedDate = birthdayPickerButton.getSelection().second;

                // Built rather than shown so that the custom view and confirm button can be set up
                // before dialog.show() at the end of this handler.
                final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                        .customView(R.layout.date_picker, false)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .build();

                View view = dialog.getCustomView();
                // customView was given a layout above, so a missing view means the layout and this
                // code disagree.
                if (view == null) {
                    throw new AssertionError();
                }

                final DatePicker datePicker = view.findViewById(R.id.date_picker);
                // Example: "1990-03-15" parses to a Calendar with MONTH 2, because months count
                // from 0, so the picker shows 15 March 1990. A string that fails to parse is only
                // logged.
                if (selectedDate.length() > 0) {
                    try {
                        final Date date = dateFormatter.parse(selectedDate);
                        calendar.setTime(date);
                        final int year = calendar.get(Calendar.YEAR);
                        final int month = calendar.get(Calendar.MONTH);
                        final int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // updateDate takes the zero-based month straight from Calendar, so no
                        // adjustment is needed.
                        datePicker.updateDate(year, month, day);
                    } catch (ParseException e) {
                        Timber.e("Parse date string %s failed.", selectedDate);
                    }
                }
                // Caps the picker at the current moment so that no future birthday can be chosen.
                datePicker.setMaxDate(new Date().getTime());

                // Overrides the confirm button's click handling; the dialog is dismissed here
                // explicitly before the request begins.
                dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        final int year = datePicker.getYear();
                        final int month = datePicker.getMonth();
                        final int day = datePicker.getDayOfMonth();
                        // clear() zeroes the time fields left over from parsing or getInstance, so
                        // only the picked date reaches the formatter; picking 2000, 0, 5 yields
                        // "2000-01-05".
                        calendar.clear();
                        calendar.set(year, month, day);
                        final String date = dateFormatter.format(calendar.getTime());

                        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
                        Call<BaseResponse.Builder> call = userService.updateUserBirthday(date);
                        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                            @Override
                            public void run(@NonNull BaseResponse baseResponse) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The sent string becomes both label and value, the same
                                        // shape init builds from Config.user.birthday.
                                        birthdayPickerButton.setSelection(Pair.create(date, date));
                                        Config.user = null;
                                    }
                                });
                            }
                        };
                        call.enqueue(new SimpleCallback<>(activity, onSuccess, new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        }));
                    }
                });
                // Shown only after the date is preset and the confirm listener is attached.
                dialog.show();
            }
        });

        // Gender
        genderPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists exactly two items, man then woman, so which is 0 or 1 and maps to User.MAN
                // or User.WOMAN.
                new MaterialDialog.Builder(activity)
                        .title(R.string.please_select_gender)
                        .items(getString(R.string.man), getString(R.string.woman))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, final int which, final CharSequence text) {
                                final int gender;
                                switch (which) {
                                    case 0: {
                                        gender = User.MAN;
                                        break;
                                    }
                                    case 1: {
                                        gender = User.WOMAN;
                                        break;
                                    }
                                    // Unreachable with the two-item list above; adding an item
                                    // requires a new case here.
                                    default: {
                                        throw new AssertionError();
                                    }
                                }
                                final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
                                Call<BaseResponse.Builder> call = userService.updateUserGender(gender);
                                SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                                    @Override
                                    public void run(@NonNull BaseResponse baseResponse) {
                                        // The pair keeps the tapped item's text as its label and
                                        // the numeric gender as its string value, the same shape
                                        // init builds from Config.user.gender.
                                        final Pair<String, String> selection = Pair.create(
                                                String.valueOf(text),
                                                String.valueOf(gender)
                                        );
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Updates both the visible label and the stored code
                                                // in one call.
                                                genderPickerButton.setSelection(selection);
                                                Config.user = null;
                                            }
                                        });
                                    }
                                };
                                call.enqueue(new SimpleCallback<>(activity, onSuccess, new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismiss();
                                            }
                                        });
                                    }
                                }));
                            }
                        })
                        .negativeText(R.string.cancel)
                        .show();
            }
        });

        // QQ
        qqPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the name editor, with a numeric keyboard for QQ.
                new MaterialDialog.Builder(activity)
                        .title(R.string.qq)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input(
                                getString(R.string.please_input_qq),
                                qqPickerButton.getSelection().second,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        final String qq = StringUtils.nullToEmpty(input);
                                        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
                                        Call<BaseResponse.Builder> call = userService.updateUserQq(qq);
                                        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                                            @Override
                                            public void run(@NonNull BaseResponse baseResponse) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The typed number is stored as both label and
                                                        // value.
                                                        qqPickerButton.setSelection(Pair.create(qq, qq));
                                                        Config.user = null;
                                                    }
                                                });
                                            }
                                        };
                                        call.enqueue(new SimpleCallback<>(activity, onSuccess, new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismiss();
                                                    }
                                                });
                                            }
                                        }));
                                    }
                                }
                        )
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .show();
            }
        });

        // Email
        emailPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the name editor, with the email keyboard variation; the text is
                // sent as typed.
                new MaterialDialog.Builder(activity)
                        .title(R.string.email)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        .input(
                                getString(R.string.please_input_email),
                                emailPickerButton.getSelection().second,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        final String email = StringUtils.nullToEmpty(input);
                                        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
                                        Call<BaseResponse.Builder> call = userService.updateUserEmail(email);
                                        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                                            @Override
                                            public void run(@NonNull BaseResponse baseResponse) {
                                                final Pair<String, String> selection = Pair.create(email, email);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // As with the other text fields, the email is stored
                                                        // as both label and value.
                                                        emailPickerButton.setSelection(selection);
                                                        Config.user = null;
                                                    }
                                                });
                                            }
                                        };
                                        call.enqueue(new SimpleCallback<>(activity, onSuccess, new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismiss();
                                                    }
                                                });
                                            }
                                        }));
                                    }
                                }
                        )
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .show();
            }
        });

        // Weibo
        weiboPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the name editor, for the Weibo field.
                new MaterialDialog.Builder(activity)
                        .title(R.string.weibo)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(
                                getString(R.string.please_input_weibo),
                                weiboPickerButton.getSelection().second,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        final String weibo = StringUtils.nullToEmpty(input);
                                        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
                                        Call<BaseResponse.Builder> call = userService.updateUserWeibo(weibo);
                                        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                                            @Override
                                            public void run(@NonNull BaseResponse baseResponse) {
                                                final Pair<String, String> selection = Pair.create(weibo, weibo);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        weiboPickerButton.setSelection(selection);
                                                        Config.user = null;
                                                    }
                                                });
                                            }
                                        };
                                        call.enqueue(new SimpleCallback<>(activity, onSuccess, new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismiss();
                                                    }
                                                });
                                            }
                                        }));
                                    }
                                }
                        )
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .show();
            }
        });

        // Setting button
        Button settingButton = ButterKnife.findById(view, R.id.setting_button);
        // Opens SettingActivity from the hosting activity.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SettingActivity.class));
            }
        });

        // Config.user is a shared cache that every successful update in this fragment sets to
        // null, so when it is empty a fresh getDetail runs, and init waits until the buttons can
        // be filled from the result.
        if (Config.user == null) {
            final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
            Call<GetUserDetailResponse.Builder> call = userService.getDetail();
            SimpleCallback.OnSuccess<GetUserDetailResponse> onSuccess = new SimpleCallback.OnSuccess<GetUserDetailResponse>() {
                @Override
                public void run(@NonNull final GetUserDetailResponse response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cache is set before init, on the UI thread, because init reads
                            // every field from Config.user.
                            Config.user = response.data;
                            init();
                        }
                    });
                }
            };
            // The completion runnable only dismisses the loading dialog; filling the buttons is
            // left to onSuccess.
            SimpleCallback<GetUserDetailResponse, GetUserDetailResponse.Builder> callback = new SimpleCallback<>(activity, onSuccess, new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }
            });
            // init is called only from onSuccess, so without a successful response the buttons
            // stay unfilled.
            call.enqueue(callback);
        }
        else {
            // Cache hit: the buttons are filled at once, with no loading dialog.
            init();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on an OK result for the avatar request that carries data; cancelled picks and
        // other request codes fall through with no call made.
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // getData is the URI of the chosen image; it is kept for display once the
                    // upload succeeds.
                    final Uri selectedImageUri = data.getData();
                    // The MediaStore DATA column yields a file path, which createImagePart takes
                    // instead of the content URI. If the resolver returns no cursor, or one without
                    // that column (e.g. from a documents provider), no row or no path, nothing is
                    // uploaded.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // Queries only the DATA column of the picked URI; the cursor may be null.
                    Cursor cursor = activity.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 for a missing column, and moveToFirst is false
                        // for an empty cursor; both yield a null path.
                        String selectedImagePath = columnIndex >= 0 && cursor.moveToFirst()
                                ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        // With no readable path, neither an upload nor a loading dialog follows.
                        if (selectedImagePath == null) {
                            return;
                        }

                        final MaterialDialog dialog = DialogUtils.showLoadingDialog(activity);

                        // This handler builds its own UserService because the one in onViewCreated
                        // is local to that method.
                        final Retrofit retrofit = RetrofitManager.getInstance();
                        final UserService userService = retrofit.create(UserService.class);
                        final RequestBody imagePart = RetrofitManager.createImagePart(selectedImagePath);
                        final Call<BaseResponse.Builder> call = userService.updateUserAvatar(imagePart);
                        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                            @Override
                            public void run(@NonNull BaseResponse response) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new avatar is shown from the local URI rather than
                                        // reloaded from the server, and the cache is cleared so
                                        // that a later detail fetch picks up the stored avatar.
                                        Config.user = null;
                                        avatarImageView.setImageURI(selectedImageUri);
                                    }
                                });
                            }
                        };
                        call.enqueue(new SimpleCallback<>(activity, onSuccess, new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }));
                    }
                }
            }
        }
    }

    /**
     * Precondition: Config.user is non-null and the view fields are bound. It runs on the UI
     * thread, called either directly from onViewCreated or after the detail fetch. Each button
     * receives a (label, value) pair, and only gender uses a label that differs from its value.
     */
    private void init() {
        // Avatar
        if (!StringValidator.isEmpty(Config.user.avatar)) {
            Picasso.with(activity).load(Config.server + "uploads/avatars/" + Config.user.avatar).into(avatarImageView);
        }

        // Name
        namePickerButton.setSelection(Pair.create(Config.user.name, Config.user.name));

        // Birthday
        birthdayPickerButton.setSelection(Pair.create(Config.user.birthday, Config.user.birthday));

        // Gender
        Pair<String, String> genderSelection;
        // A null gender and any code other than User.MAN or User.WOMAN both give an empty (null,
        // null) selection. A known code gives its localized label and the code as a string, e.g.
        // User.MAN gives the man string.
        if (Config.user.gender == null) {
            genderSelection = Pair.create(null, null);
        }
        else if (Config.user.gender == User.MAN) {
            genderSelection = Pair.create(getString(R.string.man), String.valueOf(Config.user.gender));
        }
        else if (Config.user.gender == User.WOMAN) {
            genderSelection = Pair.create(getString(R.string.woman), String.valueOf(Config.user.gender));
        }
        else {
            genderSelection = Pair.create(null, null);
        }
        // Always set, so a previous gender is replaced by the empty pair when the cached value is
        // missing or unknown.
        genderPickerButton.setSelection(genderSelection);

        // QQ
        qqPickerButton.setSelection(Pair.create(Config.user.qq, Config.user.qq));

        // Email
        emailPickerButton.setSelection(Pair.create(Config.user.email, Config.user.email));

        // Weibo
        weiboPickerButton.setSelection(Pair.create(Config.user.weibo, Config.user.weibo));
    }
}
