/*
 * Unread count read from "unread_count", with a typed extra payload.
 */
package im.model;

import app.im.sdk.ImModel;
import com.google.gson.annotations.SerializedName;

@ImModel
public class UnreadCountInfo<E> extends ExtraContainer<E> {
    @SerializedName("unread_count")
    public int unreadCount;
}
