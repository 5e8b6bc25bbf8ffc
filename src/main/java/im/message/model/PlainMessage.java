/*
 * Carries only the inherited extra payload, with no fields of its own.
 */
package im.message.model;

import app.im.sdk.ImModel;

@ImModel
public class PlainMessage extends ExtraMessageBase {
}
