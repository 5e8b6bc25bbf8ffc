/*
 * Adapter over ListItem wrappers in which each entry carries its own view type and payload.
 * getItemViewType reads the stored type, so a TYPE_LOADING_MORE entry is routed to the base
 * loading-more holder, and onBindViewHolder hands only the unwrapped payload and the position to
 * the holder's bind. Creating holders for every other type is left to onCreateItemViewHolder.
 */
package app.recycler.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.recycler.holder.BaseItemViewHolder;
import app.recycler.holder.ListItem;

import java.util.List;

public class ListItemAdapter extends BaseListAdapter<ListItem> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10147, new Class[]{Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        List<ListItem> datas = getItems();
        // A null or empty list, or a position past the end, maps to TYPE_DEFAULT instead of
        // reaching get.
        if (datas == null || datas.size() == 0 || position > datas.size() - 1) {
            return ListItem.TYPE_DEFAULT;
        }
        ListItem currentElem = datas.get(position);
        // A null entry at a valid position is also treated as TYPE_DEFAULT.
        if (currentElem == null) {
            return ListItem.TYPE_DEFAULT;
        }
        // A type of Integer.MAX_VALUE makes BaseListAdapter create the loading-more holder.
        return currentElem.getType();
    }



    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10148, new Class[0], Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Reads through getItems, so a list swapped in by setItems is counted, and null still
        // counts as zero rows.
        return getItems() != null ? getItems().size() : 0;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 10146, new Class[]{BaseItemViewHolder.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        List<ListItem> datas = getItems();
        // On these guards the holder is not rebound and keeps whatever it showed from an earlier
        // bind.
        if (datas == null || datas.size() == 0 || position > datas.size() - 1) {
            return;
        }
        ListItem currentElem = datas.get(position);
        if (currentElem == null) {
            return;
        }
        // The holder receives the payload, not the ListItem; e.g. a loading-more entry carrying a
        // String sets the subtitle text.
        holder.bind(currentElem.getData(), position);
    }
}
