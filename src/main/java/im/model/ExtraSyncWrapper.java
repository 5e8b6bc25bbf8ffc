/*
 * Another typed extra container that declares nothing beyond ExtraContainer.
 */
package im.model;

import app.im.sdk.ImModel;

@ImModel
public class ExtraSyncWrapper<E> extends ExtraContainer<E> {
}
