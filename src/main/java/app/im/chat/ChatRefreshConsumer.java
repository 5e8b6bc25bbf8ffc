/*
 * Forwards each accepted value, cast to Long, with the captured list to
 * ImChatFragment.refreshMessages; a non-Long value throws ClassCastException.
 */
package app.im.chat;

import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import java.util.List;

import java.util.function.Consumer;

public final class ChatRefreshConsumer implements Consumer {
    public final List list;

    public ChatRefreshConsumer(List list) {
        this.list = list;
    }

    @Override
    public final void accept(Object obj) {
        ImChatFragment.refreshMessages(this.list, (Long) obj);
    }
}
