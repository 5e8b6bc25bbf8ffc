/*
 * Adapts a Consumer call to ChatModelUpdater.showLatestMessage: accept passes the list and chat
 * model captured at construction, plus the value cast to Long, so a value of another type throws
 * ClassCastException.
 */
package app.chat.list;

import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.ChatModelUpdater;
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.ImChatModel;

import java.util.List;

import java.util.function.Consumer;

public final class ChatModelUpdateConsumer implements Consumer {
    public final List list;
    public final ImChatModel chatModel;

    public ChatModelUpdateConsumer(List list, ImChatModel chatModel) {
        this.list = list;
        this.chatModel = chatModel;
    }

    @Override
    public final void accept(Object obj) {
        ChatModelUpdater.showLatestMessage(this.list, this.chatModel, (Long) obj);
    }
}
