/*
 * Binds a list of child User objects to ChildCard rows and always shows one more row than there
 * are children. That extra last row, or the single row when the list is null, gets a null child.
 * An optional edit-button listener is handed to every card.
 */
package com.cylero.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.models.User;
import com.cylero.views.ChildCard;

import java.util.List;

public class ChildCardListAdapter extends RecyclerView.Adapter<ChildCardListAdapter.ViewHolder> {

    /**
     * Nullable. A null list still yields one row, and setChildren can swap the list later.
     */
    private List<User> children = null;
    private final View.OnClickListener onEditButtonClickListener;

    public ChildCardListAdapter(@Nullable List<User> children, @Nullable View.OnClickListener onEditButtonClickListener) {
        this.children = children;
        this.onEditButtonClickListener = onEditButtonClickListener;
    }

    @Override
    public ChildCardListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_card_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildCardListAdapter.ViewHolder holder, int position) {
        User child = null;
        // A position at or past the list size leaves child null. With two children, position 2 is
        // the trailing row and its card is set with no user.
        if (children != null && children.size() > position) {
            child = children.get(position);
        }
        holder.childCard.setChild(child);
        // The listener is skipped when it is null, so cards then keep whatever edit-button
        // handling they already had.
        if (onEditButtonClickListener != null) {
            holder.childCard.setOnEditButtonClickListener(onEditButtonClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 adds the trailing row. A null list gives 1 and three children give 4.
        return (children == null ? 0 : children.size()) + 1;
    }

    public void setChildren(@Nullable List<User> children) {
        this.children = children;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ChildCard childCard;

        private ViewHolder(View itemView) {
            super(itemView);
            childCard = itemView.findViewById(R.id.child_card);
        }
    }
}
