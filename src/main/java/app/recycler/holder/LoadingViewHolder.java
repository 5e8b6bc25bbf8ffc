/*
 * Holder for the loading-more row: it looks up the subtitle TextView once at creation and, on
 * bind, shows the payload as that text when it is a String.
 */
package app.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.rmbasecomponent.R;

public class LoadingViewHolder extends BaseItemViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView subtitleView;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bind(Object data, int position) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(position)}, this, changeQuickRedirect, false, 9843, new Class[]{Object.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        // Any other payload, null included, leaves the text as it was, so a recycled holder keeps
        // the text from its previous bind.
        if (data != null && (data instanceof String)) {
            subtitleView.setText((String) data);
        }
    }
}
