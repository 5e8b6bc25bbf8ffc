package app.ui.base.factory;

import android.view.View;

import app.ui.base.holder.BaseItemHolder;

/** Makes the binder of one row type for its view. */
public interface ViewHolderFactory<V extends View, P extends BaseItemHolder> {
    P createHolder(V view);
}
