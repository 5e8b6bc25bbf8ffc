package app.chat.message.convert;

import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemGroupChatModel;
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemSingleChatModel;
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel;
import com.garnevio.xiangyue.repository.source.api.ConversationItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the IM layer's conversations into the rows of the conversation lists (messages tab,
 * pinned list, unreplied list): group conversations (type 2) as group rows, the rest as 1-1 rows.
 */
public class ChatMessageConverter {

    /** The conversation list as the SDK gave it; hasMore is the caller's paging state. */
    public static List<BaseImChatModel> buildConversationList(List<ConversationItemEntity> list, boolean hasMore) {
        List<BaseImChatModel> rows = new ArrayList<>();
        for (ConversationItemEntity entity : list) {
            rows.add(toRow(entity));
        }
        return rows;
    }

    /** The pinned conversations, in the order given. */
    public static List<BaseImChatModel> buildRecentConversations(List<ConversationItemEntity> list) {
        return buildConversationList(list, false);
    }

    /** The unreplied conversations: those whose last message came from the peer. */
    public static List<BaseImChatModel> buildFilteredConversations(List<ConversationItemEntity> list, boolean firstPage) {
        List<BaseImChatModel> rows = new ArrayList<>();
        for (ConversationItemEntity entity : list) {
            if (entity.lastMsgSenderId == entity.targetId) {
                rows.add(toRow(entity));
            }
        }
        return rows;
    }

    private static BaseImChatModel toRow(ConversationItemEntity entity) {
        BaseImChatModel row = entity.conversationType == 2
                ? new ItemGroupChatModel(String.valueOf(entity.lastMsgId))
                : new ItemSingleChatModel(String.valueOf(entity.lastMsgId));
        ConversationItemEntity.PeerInfo peer = entity.userInfo;
        row.setTargetId(entity.targetId);
        row.setConversationType(entity.conversationType);
        row.setUnReadCount(entity.unreadCount);
        row.setLastMessage(lastMessageText(entity));
        row.setLastMessageType(entity.lastMsgContentType);
        row.setLastMsgSenderId(entity.lastMsgSenderId);
        row.setTime(entity.updateTime);
        row.setUpdateTime(entity.updateTime);
        row.setTopTime(entity.getTopTime());
        row.setName(peer != null && peer.nick != null ? peer.nick : entity.conversationName);
        row.setPortrait(peer != null && peer.portrait != null ? peer.portrait : entity.conversationPortrait);
        if (peer != null) {
            row.setNick_color(peer.getNick_color());
            row.setPortrait_bg(peer.getPortrait_bg());
            row.setIntimacyNum(peer.getIntimacy());
            row.set_set_invisible(peer.is_set_invisible());
            row.set_online(peer.is_online());
            row.setGuard(peer.is_guard());
        }
        return row;
    }

    /** The last message as one line: text as it is, other kinds by their type name. */
    private static String lastMessageText(ConversationItemEntity entity) {
        switch (entity.lastMsgContentType) {
            case 2:
                return MessageTextsKt.getImageTypeText();
            case 121:
                return MessageTextsKt.getVoiceTypeText();
            case 122:
                return MessageTextsKt.getVideoTypeText();
            case 120:
            case 126:
                return MessageTextsKt.getGiftText();
            default:
                return entity.lasMsgContent != null && entity.lasMsgContent.content != null
                        ? entity.lasMsgContent.content : MessageTextsKt.getUnknownTypeText();
        }
    }
}
