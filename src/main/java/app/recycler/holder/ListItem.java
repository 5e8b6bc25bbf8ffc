/*
 * Pairs an opaque payload with the view type an adapter uses to pick and bind a holder.
 */
package app.recycler.holder;

import com.meituan.robust.ChangeQuickRedirect;

public class ListItem{
    public static final int TYPE_DEFAULT = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Matches the type BaseListAdapter maps to the loading-more layout.
     */
    public static final int TYPE_LOADING_MORE = Integer.MAX_VALUE;
    /**
     * The one-argument constructor leaves this at 0, which equals TYPE_DEFAULT.
     */
    public int type;
    public Object data ;
    public ListItem(int type, Object data) {
        this.type = type;
        this.data = data;

    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public ListItem(Object _record){
        this.data = _record;
    }
}
