/*
 * Result model that adds a group info object, read from the JSON key group_info, to the inherited
 * container fields.
 */
package im.paging.model;

import com.google.gson.annotations.SerializedName;

import app.im.sdk.group.model.GroupInfo;
import app.im.sdk.ImModel;
import im.model.ExtraContainer;

@ImModel
public class GroupInfoResult<E> extends ExtraContainer<E> {
    @SerializedName("group_info")
    public GroupInfo groupInfo;
}
