package app.im.recall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.im.sdk.ImModel;
import im.model.MessageRecord;

/** One page of message status changes (recalls) of a conversation. */
@ImModel
public class RecallStatusResult {
    @SerializedName("msg_status_list")
    public List<MessageRecord> msgStatusList;
    @SerializedName("has_more")
    public boolean hasMore;
}
