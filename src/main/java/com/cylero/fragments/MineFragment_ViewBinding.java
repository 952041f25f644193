/*
 * Assigns MineFragment's seven view fields by id from the inflated view and clears them again on
 * unbind, holding a reference to the fragment in between.
 */
package com.cylero.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;
import com.cylero.views.PickerButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the bindings as already released.
     */
    private MineFragment target;

    @UiThread
    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type, so the layout must provide all seven views.
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_image_view, "field 'avatarImageView'", CircleImageView.class);
        target.namePickerButton = Utils.findRequiredViewAsType(source, R.id.name_picker_button, "field 'namePickerButton'", PickerButton.class);
        target.birthdayPickerButton = Utils.findRequiredViewAsType(source, R.id.birthday_picker_button, "field 'birthdayPickerButton'", PickerButton.class);
        target.genderPickerButton = Utils.findRequiredViewAsType(source, R.id.gender_picker_button, "field 'genderPickerButton'", PickerButton.class);
        target.qqPickerButton = Utils.findRequiredViewAsType(source, R.id.qq_picker_button, "field 'qqPickerButton'", PickerButton.class);
        target.emailPickerButton = Utils.findRequiredViewAsType(source, R.id.email_picker_button, "field 'emailPickerButton'", PickerButton.class);
        target.weiboPickerButton = Utils.findRequiredViewAsType(source, R.id.weibo_picker_button, "field 'weiboPickerButton'", PickerButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.avatarImageView = null;
        target.namePickerButton = null;
        target.birthdayPickerButton = null;
        target.genderPickerButton = null;
        target.qqPickerButton = null;
        target.emailPickerButton = null;
        target.weiboPickerButton = null;
    }
}
