package app.sdk.im.conversation.result;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of the conversation list as the server sends it. */
public class ConversationListResult {
    @SerializedName("conversation_list")
    public List<JsonElement> conversationList;
    @SerializedName("has_more")
    public boolean hasMore;
}
