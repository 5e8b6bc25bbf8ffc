/*
 * Identifies one group by its numeric id, with an extra payload.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class GroupIdMessage extends ExtraMessageBase {
    public long groupId;
}
