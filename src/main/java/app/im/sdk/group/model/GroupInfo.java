package app.im.sdk.group.model;

import app.im.base.GroupMessageResult;
import app.im.sdk.ImModel;

/** A group's info as the server sends it under "group_info": the same record the group notices carry. */
@ImModel
public class GroupInfo extends GroupMessageResult.GroupInfo {
}
