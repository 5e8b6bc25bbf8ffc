/*
 * Root of these message models, holding one untyped extra payload object.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class ExtraMessageBase {

    public Object extra;

}
