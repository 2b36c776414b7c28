/*
 * Adds a swipe notification for a RecyclerView view holder to the inherited release callback.
 */
package me.selnotec.imaging.gesture;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeCallback extends ViewHolderCallback {
    void onItemSwiped(RecyclerView.ViewHolder viewHolder);
}
