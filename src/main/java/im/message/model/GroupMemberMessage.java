/*
 * Message model adding a group id and a member id to the ExtraMessageBase fields.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class GroupMemberMessage extends ExtraMessageBase {
    public long groupId;
    public long memberId;
}
