/*
 * Extra container with a type parameter and no fields of its own.
 */
package im.model;

import app.im.sdk.ImModel;

@ImModel
public class ExtraGroupWrapper<E> extends ExtraContainer<E> {
}
