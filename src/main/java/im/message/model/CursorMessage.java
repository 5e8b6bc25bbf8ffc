/*
 * Carries a group id with a string cursor, plus an extra payload.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class CursorMessage extends ExtraMessageBase {
    public long groupId;
    public String cursor;
}
