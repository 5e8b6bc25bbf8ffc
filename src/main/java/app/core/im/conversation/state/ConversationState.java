package app.core.im.conversation.state;

import com.google.gson.annotations.SerializedName;

/**
 * State read from a stored conversation's JSON: whether its last message is a local one (kept on
 * the device, not yet on the server), so the local last message is shown instead of the server's.
 */
public class ConversationState {
    @SerializedName("is_last_msg_local")
    public boolean useLocalLastMsg;
}
