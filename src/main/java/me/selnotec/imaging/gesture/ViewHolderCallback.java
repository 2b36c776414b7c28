/*
 * Declares a single callback that receives a RecyclerView view holder on release.
 */
package me.selnotec.imaging.gesture;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onItemReleased(RecyclerView.ViewHolder viewHolder);
}
