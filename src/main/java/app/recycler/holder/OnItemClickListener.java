/*
 * Callback fed by BaseItemViewHolder with the clicked view, holder and layout position for each
 * click that passes the throttle.
 */
package app.recycler.holder;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, BaseItemViewHolder holder, int position);
}
