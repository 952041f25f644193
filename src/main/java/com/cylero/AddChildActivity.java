/*
 * Creates a child account from a form with an avatar, name, birthday, gender, username and
 * password. Tapping the avatar opens a chooser for an image. `onActivityResult` then resolves the
 * picked image to a file path, stores it in `selectedImagePath` and shows a preview. Submit checks
 * each field in screen order and confirms the two passwords match. It then sends everything as a
 * multipart upload through `UserService`. The response is checked in three steps (HTTP status,
 * response code, building the response), and only when all three pass is the server message shown
 * and the screen closed.
 */
package com.cylero;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.api.UserService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.StringUtils;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.InputBox;
import com.cylero.views.PickerButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddChildActivity extends AppCompatActivity {

    /**
     * This is filled in by `ButterKnife.bind(this)` in `onCreate`, so it must not be used before
     * that call.
     */
    @BindView(R.id.add_avatar_image_view)
    CircleImageView addAvatarImageView;

    /**
     * Tags the chooser request so `onActivityResult` can recognise which result belongs to it.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 1;

    /**
     * Stays null until a pick resolves to a path. Submit passes it to `createImagePart` as it
     * stands, so a form with no avatar sends whatever that method makes of null.
     */
    private String selectedImagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_child);

        ButterKnife.bind(this);

        View backButton = ButterKnife.findById(this, R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The chooser offers apps that can return any image. The gallery pick option is added next
        // to them as an initial choice.
        addAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 构造 GET 跳转
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("image/*");

                // 构造 PICK 跳转
                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");

                // 构造总 Chooser 跳转
                Intent chooserIntent = Intent.createChooser(getContentIntent, getString(R.string.select_image));

                // 设置初始列表选项
                Intent[] extraIntents = new Intent[1];
                extraIntents[0] = pickIntent;
                // `EXTRA_INITIAL_INTENTS` lists the gallery pick first among the apps the chooser
                // finds for the content request.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

                // The result comes back in `onActivityResult` under `PICK_IMAGE_REQUEST_CODE`.
                AddChildActivity.this.startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST_CODE);
            }
        });

        final InputBox nameInputBox = ButterKnife.findById(this, R.id.name_input_box);

        final PickerButton birthdayPickerButton = ButterKnife.findById(this, R.id.birthday_picker_button);
        birthdayPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date and writes the chosen date into the button's
                // selection.
                DialogUtils.showDatePickerDialog(AddChildActivity.this, birthdayPickerButton,
                        new Date());
            }
        });

        final PickerButton genderPickerButton = ButterKnife.findById(this, R.id.gender_picker_button);
        genderPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showGenderPickerDialog(AddChildActivity.this, genderPickerButton);
            }
        });

        final InputBox usernameInputBox = ButterKnife.findById(this, R.id.username_input_box);
        final InputBox passwordInputBox = ButterKnife.findById(this, R.id.password_input_box);
        final InputBox passwordConfirmationInputBox = ButterKnife.findById(this, R.id.password_confirmation_input_box);

        View submitButton = ButterKnife.findById(this, R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = AddChildActivity.this;

                String name = nameInputBox.getText();
                if (StringValidator.isEmpty(name)) {
                    Toast.makeText(activity, R.string.please_input_name, Toast.LENGTH_LONG).show();
                    return;
                }

                // Checks use the selection's `second` element, which is the value to send, not the
                // label shown. An unset picker fails the empty check.
                String birthday = birthdayPickerButton.getSelection().second;
                if (StringValidator.isEmpty(birthday)) {
                    Toast.makeText(activity, R.string.please_select_birthday, Toast.LENGTH_LONG).show();
                    return;
                }

                String sex = genderPickerButton.getSelection().second;
                if (StringValidator.isEmpty(sex)) {
                    Toast.makeText(activity, R.string.please_select_gender, Toast.LENGTH_LONG).show();
                    return;
                }

                String username = usernameInputBox.getText();
                if (StringValidator.isEmpty(username)) {
                    Toast.makeText(activity, R.string.please_input_username, Toast.LENGTH_LONG).show();
                    return;
                }

                String password = passwordInputBox.getText();
                if (StringValidator.isEmpty(password)) {
                    Toast.makeText(activity, R.string.please_input_password, Toast.LENGTH_LONG).show();
                    return;
                }

                String passwordConfirmation = passwordConfirmationInputBox.getText();
                if (StringValidator.isEmpty(passwordConfirmation)) {
                    Toast.makeText(activity, R.string.please_input_password_confirmation, Toast.LENGTH_LONG).show();
                    return;
                }

                // The match must be exact and case-sensitive. Both fields are still sent to the
                // server.
                if (!password.equals(passwordConfirmation)) {
                    Toast.makeText(activity, R.string.password_not_match, Toast.LENGTH_LONG).show();
                    return;
                }

                // The gender value is expected to be numeric, so a non-numeric value throws here
                // rather than showing a toast.
                Integer sex_int = StringUtils.toInteger(sex);
                if (sex_int == null) {
                    throw new AssertionError();
                }

                Retrofit retrofit = RetrofitManager.getInstance();
                UserService userService = retrofit.create(UserService.class);
                // Every form field goes as a plain-text part, and the avatar goes as an image
                // part. The argument order must match the parameter order of `addChild`.
                Call<BaseResponse.Builder> call = userService.addChild(
                        RetrofitManager.createImagePart(selectedImagePath),
                        RetrofitManager.createTextPlainPart(name),
                        RetrofitManager.createTextPlainPart(birthday),
                        RetrofitManager.createTextPlainPart(String.valueOf(sex_int)),
                        RetrofitManager.createTextPlainPart(username),
                        RetrofitManager.createTextPlainPart(password),
                        RetrofitManager.createTextPlainPart(passwordConfirmation));
                call.enqueue(new Callback<BaseResponse.Builder>() {
                    @Override
                    public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
                        // An HTTP error goes to `onResponseFailure`. A nonzero response code goes
                        // to `onResponseCodeNotEqualZero`. Data that fails to build goes to
                        // `onResponseDataError`. Each of these returns without closing the screen.
                        if (!response.isSuccessful()) {
                            Utils.onResponseFailure(AddChildActivity.this, call, response);
                            return;
                        }

                        BaseResponse.Builder baseResponseBuilder = response.body();
                        if (!baseResponseBuilder.isCodeEqualZero()) {
                            Utils.onResponseCodeNotEqualZero(activity, baseResponseBuilder);
                            return;
                        }

                        BaseResponse baseResponse;
                        try {
                            baseResponse = baseResponseBuilder.build();
                        } catch (BuilderDataError unused) {
                            Utils.onResponseDataError(activity);
                            return;
                        }

                        // The toast is posted to the main thread, and `finish()` is called right
                        // after posting it, without waiting for the toast to be shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddChildActivity.this, baseResponse.msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        finish();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
                        Utils.onRequestFailure(AddChildActivity.this, call, t);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a different request code or a missing intent does nothing, so any
        // earlier avatar choice stays in place.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the content URI to a file path through the DATA column. A null cursor, one
            // without that column (e.g. from a documents provider) or one with no row leaves the
            // selection unchanged.
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    // The path and the preview are updated together, and only when a row with the
                    // DATA column exists. Otherwise both keep their earlier values.
                    selectedImagePath = cursor.getString(columnIndex);
                    addAvatarImageView.setImageURI(selectedImageUri);
                }
                // The cursor is closed whenever it was returned, whether or not a path was read
                // from it.
                cursor.close();
            }
        }
    }
}
