package app.chat.list;

import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.ImChatModel;

import java.util.List;

import s.a.c.u;
import s.a.c.v;

/**
 * accept forwards the captured list, the chat model and the value cast to Long to
 * ChatModelUpdater.showLatestMessage. A non-Long value throws ClassCastException.
 */
public final class ChatModelUpdateConsumer implements v {
    public final List list;
    public final ImChatModel chatModel;

    public ChatModelUpdateConsumer(List list, ImChatModel chatModel) {
        this.list = list;
        this.chatModel = chatModel;
    }

    @Override
    public v a(v next) {
        return u.a(this, next);
    }

    @Override
    public final void accept(Object obj) {
        ImChatModel.ChatModelUpdater.showLatestMessage(this.list, this.chatModel, (Long) obj);
    }
}
