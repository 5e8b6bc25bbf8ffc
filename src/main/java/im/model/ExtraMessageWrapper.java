/*
 * Extends ExtraContainer with no added members, keeping its typed extra.
 */
package im.model;

import app.im.sdk.ImModel;

@ImModel
public class ExtraMessageWrapper<E> extends ExtraContainer<E> {

}
