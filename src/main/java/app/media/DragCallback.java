package app.media;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What ItemTouchCallback reports to the adapter while an item is dragged.
 */
public interface DragCallback {
    void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

    void onItemDismiss(RecyclerView.ViewHolder viewHolder);

    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
