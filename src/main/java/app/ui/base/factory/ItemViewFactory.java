package app.ui.base.factory;

import android.view.View;
import android.view.ViewGroup;

/** Makes the view of one row type inside the list. */
public interface ItemViewFactory<V extends View> {
    V createView(ViewGroup parent);
}
