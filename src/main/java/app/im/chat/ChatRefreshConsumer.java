package app.im.chat;

import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import java.util.List;

import s.a.c.u;
import s.a.c.v;

/**
 * accept hands the captured list and the value, cast to Long, to ImChatFragment.refreshMessages.
 * Non-Long values throw.
 */
public final class ChatRefreshConsumer implements v {
    public final List list;

    public ChatRefreshConsumer(List list) {
        this.list = list;
    }

    @Override
    public v a(v next) {
        return u.a(this, next);
    }

    @Override
    public final void accept(Object obj) {
        ImChatFragment.refreshMessages(this.list, (Long) obj);
    }
}
