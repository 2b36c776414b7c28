/*
 * Single-method callback that receives the RecyclerView view holder of a selected item.
 */
package me.selnotec.imaging.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderSelectListener {

    void onItemSelected(RecyclerView.ViewHolder itemViewHolder);

}
