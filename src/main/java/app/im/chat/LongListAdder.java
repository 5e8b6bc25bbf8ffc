package app.im.chat;

import java.util.List;

import java.util.function.Consumer;

/**
 * accept passes the captured list and each value, cast to Long, to
 * ChatMessagesFragment.sendReadReceipt.
 */
public final class LongListAdder implements Consumer {
    public final List list;

    public LongListAdder(List list) {
        this.list = list;
    }

    @Override
    public final void accept(Object obj) {
        ChatMessagesFragment.sendReadReceipt(this.list, (Long) obj);
    }
}
