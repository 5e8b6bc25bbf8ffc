/*
 * Result model with no members of its own; all its data comes from ExtraContainer.
 */
package im.paging.model;

import app.im.sdk.ImModel;
import im.model.ExtraContainer;

@ImModel
public class ListResult<E> extends ExtraContainer<E> {
}
