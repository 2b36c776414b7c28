/*
 * Adds an item-release callback to the inherited item-selection callback, both taking the item's
 * RecyclerView view holder.
 */
package me.selnotec.imaging.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderReleaseListener extends ViewHolderSelectListener {

    void onItemReleased(RecyclerView.ViewHolder itemViewHolder);

}
