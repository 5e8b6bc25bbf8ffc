/*
 * Carries a group id and a list of Long ids in inviter, plus extra.
 */
package im.message.model;

import app.im.sdk.ImModel;

import java.util.List;

@ImModel
public class GroupInviteMessage extends ExtraMessageBase {

    public long groupId;

    public List<Long> inviter;
}
