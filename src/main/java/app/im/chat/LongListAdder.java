package app.im.chat;

import java.util.List;

import s.a.c.u;
import s.a.c.v;

/**
 * accept passes the captured list and each value, cast to Long, to
 * ImChatFragment2.sendReadReceipt.
 */
public final class LongListAdder implements v {
    public final List list;

    public LongListAdder(List list) {
        this.list = list;
    }

    @Override
    public v a(v next) {
        return u.a(this, next);
    }

    @Override
    public final void accept(Object obj) {
        ImChatFragment2.sendReadReceipt(this.list, (Long) obj);
    }
}
