/*
 * Forwards each accepted value, cast to Long, with the captured list and presenter to
 * ChatListPresenter.MessageCallback.sendReadReceipt; a value of another type throws
 * ClassCastException.
 */
package app.chat.list;

import java.util.List;

import java.util.function.Consumer;

public final class ListAndFlagConsumer implements Consumer {
    public final List list;
    public final ChatListPresenter presenter;

    public ListAndFlagConsumer(List list, ChatListPresenter presenter) {
        this.list = list;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        ChatListPresenter.MessageCallback.sendReadReceipt(this.list, this.presenter, (Long) obj);
    }
}
