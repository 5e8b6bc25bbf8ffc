/*
 * Carries a single numeric user id with an extra payload.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class UidMessage extends ExtraMessageBase {
    public long uid;
}
