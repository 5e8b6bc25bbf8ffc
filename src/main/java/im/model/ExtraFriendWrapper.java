/*
 * Typed extra container that adds no fields to ExtraContainer.
 */
package im.model;

import app.im.sdk.ImModel;

@ImModel
public class ExtraFriendWrapper<E> extends ExtraContainer<E> {
}
