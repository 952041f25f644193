/*
 * Card view that shows one child, or an "add child" placeholder when no child is set. The
 * constructor reads the lookedByParent attribute, inflates the child_card layout, binds its views
 * through ButterKnife and wires click handlers that open the add-child, wishlist, balance-list and
 * add-task screens. The last three handlers read the id of whichever child is current at click
 * time. setChild stores the child and calls updateView, which switches widgets, images and age
 * text between the two states. lookedByParent decides whether the edit, balance-list and
 * publish-task controls appear for a set child.
 */
package com.cylero.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.AddChildActivity;
import com.cylero.AddTaskActivity;
import com.cylero.ChildBalanceListActivity;
import com.cylero.Config;
import com.cylero.R;
import com.cylero.WishlistActivity;
import com.cylero.misc.DateUtils;
import com.cylero.models.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;

import timber.log.Timber;

public class ChildCard extends LinearLayout {
    private static final String TAG = ChildCard.class.getName();
    @BindView(R.id.child_card_container)
    RelativeLayout childCardContainer;

    @BindView(R.id.child_card_background)
    ImageView childCardBackground;

    @BindView(R.id.edit_button)
    ImageButton editButton;

    @BindView(R.id.child_avatar_image_view)
    CircleImageView avatarImageView;

    @BindView(R.id.username_text_view)
    TextView usernameTextView;

    @BindView(R.id.age_text_view_hide)
    TextView ageTextViewHide;

    @BindView(R.id.age_text_view)
    TextView ageTextView;

    @BindView(R.id.wishlist_button)
    Button wishlistButton;

    @BindView(R.id.balance_list_button)
    Button balanceListButton;

    @BindView(R.id.publish_task_button)
    ImageButton publishTaskButton;

    // ================ Custom attributes ================
    private static final int ATTR_LOOKED_BY_PARENT = 0;

    /**
     * Child shown by the card, with null meaning the placeholder state. The click handlers read
     * this field when clicked, so setChild can swap the child without rewiring any listener.
     */
    @Nullable
    private User child = null;

    /**
     * Set only from the XML attribute in the constructor and never by a setter, so it is fixed for
     * the life of the view.
     */
    private boolean lookedByParent = false;

    public ChildCard(@NonNull final Context context) {
        this(context, null);
    }

    public ChildCard(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildCard(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        Timber.tag(TAG);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ChildCard, 0, 0);
        // getIndexCount and getIndex visit only the attributes actually set in XML. getIndex
        // returns the attribute's position within R.styleable.ChildCard, so ATTR_LOOKED_BY_PARENT
        // must equal that position. With no attribute set, lookedByParent stays false.
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
            final int attr = a.getIndex(i);
            switch (attr)
            {
                case ATTR_LOOKED_BY_PARENT:
                    lookedByParent = a.getBoolean(attr, lookedByParent);
                    break;

                default:
                    Timber.d("Unknown attribute for " + this.getClass().toString() + ": " + attr);
                    break;
            }
        }
        // The TypedArray must be recycled after use, so its value is copied into the field first.
        a.recycle();

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, making the layout's views children of this card.
        // ButterKnife.bind must come after this, because the bound ids exist only once the layout
        // is inflated.
        inflater.inflate(R.layout.child_card, this, true);
        ButterKnife.bind(this);

        // updateView disables the background while a child is shown, and a disabled view delivers
        // no clicks, so this opens add-child only in the placeholder state.
        childCardBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddChildActivity.class));
            }
        });

        // Sends the current child's id under "user_id". The button is GONE in the placeholder
        // state, so it can only be clicked while a child is set.
        wishlistButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WishlistActivity.class);
                intent.putExtra("user_id", child.id);
                context.startActivity(intent);
            }
        });

        balanceListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen takes its id under "child_id", unlike the "user_id" key used by the
                // wishlist and task screens.
                Intent intent = new Intent(context, ChildBalanceListActivity.class);
                intent.putExtra("child_id", child.id);
                context.startActivity(intent);
            }
        });

        // Sets the visibility before any setChild call; updateView sets it again in both of its
        // branches.
        balanceListButton.setVisibility(lookedByParent ? View.VISIBLE : View.GONE);

        publishTaskButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTaskActivity.class);
                intent.putExtra("user_id", child.id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sets only the listener. updateView stores the child id as this button's tag, so the listener
     * can read it through v.getTag().
     */
    public void setOnEditButtonClickListener(@NonNull final OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }

    public void setChild(@Nullable final User child) {
        this.child = child;
        updateView();
    }

    /**
     * Runs on every setChild call, so each branch sets the visibility of the widgets it uses. The
     * null branch hides the avatar, name and age with INVISIBLE, which keeps their space, and
     * hides the three buttons with GONE.
     */
    private void updateView() {
        if (child == null) {
            childCardBackground.setImageResource(R.drawable.add_child_card_background);
            childCardBackground.setEnabled(true);
            editButton.setVisibility(View.INVISIBLE);
            avatarImageView.setVisibility(View.INVISIBLE);
            usernameTextView.setVisibility(View.INVISIBLE);
            ageTextView.setVisibility(View.INVISIBLE);
            wishlistButton.setVisibility(View.GONE);
            balanceListButton.setVisibility(View.GONE);
            publishTaskButton.setVisibility(View.GONE);
        } else {
            // Any gender other than User.MAN gets the girl variant. The same test picks the
            // publish-task button image below.
            childCardBackground.setImageResource(child.gender.intValue() == User.MAN ? R.drawable.child_card_background_boy
                    : R.drawable.child_card_background_girl);
            // Disabled so that tapping a shown child's card does not open the add-child screen.
            childCardBackground.setEnabled(false);
            // The tag gives the external edit listener the id of the child being shown.
            editButton.setTag(child.id);
            editButton.setVisibility(lookedByParent ? View.VISIBLE : View.GONE);
            wishlistButton.setVisibility(View.VISIBLE);
            balanceListButton.setVisibility(lookedByParent ? View.VISIBLE : View.GONE);
            publishTaskButton.setImageResource(child.gender.intValue() == User.MAN ? R.drawable.publish_task_button_boy
                    : R.drawable.publish_task_button_girl);
            publishTaskButton.setVisibility(lookedByParent ? View.VISIBLE : View.GONE);
            avatarImageView.setVisibility(View.VISIBLE);
            // A non-empty avatar name is loaded asynchronously by Picasso from Config.server +
            // "uploads/avatars/" + name. For example, "a.png" loads Config.server followed by
            // "uploads/avatars/a.png". An empty name shows default_avatar at once.
            if (child.avatar.length() > 0) {
                Picasso.with(getContext()).load(Config.server + "uploads/avatars/" + child.avatar)
                        .into(avatarImageView);
            } else {
                avatarImageView.setImageResource(R.drawable.default_avatar);
            }
            usernameTextView.setVisibility(View.VISIBLE);
            usernameTextView.setText(child.username);
            ageTextView.setVisibility(View.VISIBLE);

            // Both age views always receive the same text. A missing birthday and a failed parse
            // each clear both of them.
            if (child.birthday != null) {
                long age = 0;
                try {
                    age = DateUtils.computeYearsFromNow(child.birthday);
                } catch (ParseException e) {
                    Timber.e("Parse child birthday failed, birthday: %s\n%s", child.birthday, e);
                    ageTextView.setText("");
                    ageTextViewHide.setText("");
                    return;
                }
                // The age goes into the x_year_of_age format as a string. For example, a computed
                // age of 7 substitutes "7" into that resource.
                String ageText = String.format(getContext().getString(R.string.x_year_of_age), String.valueOf(age));
                ageTextView.setText(ageText);
                ageTextViewHide.setText(ageText);
            } else {
                ageTextView.setText("");
                ageTextViewHide.setText("");
            }
        }
    }
}
