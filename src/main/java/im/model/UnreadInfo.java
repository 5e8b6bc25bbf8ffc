/*
 * Total unread count and do-not-disturb flag, read from "total_unread_count" and
 * "undisturbed_sign", with a typed extra payload.
 */
package im.model;

import app.im.sdk.ImModel;
import com.google.gson.annotations.SerializedName;

@ImModel
public class UnreadInfo<E> extends ExtraContainer<E> {
    @SerializedName("total_unread_count")
    public int unreadCount;
    @SerializedName("undisturbed_sign")
    public int notificationStatus;
}
