/*
 * Generic class with one type parameter that declares no fields or methods.
 */
package im.model;

import app.im.sdk.ImModel;

@ImModel
public class GenericHolder<T> {

}
