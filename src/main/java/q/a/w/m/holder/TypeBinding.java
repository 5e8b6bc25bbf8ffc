/*
 * Pairs a Conversation subtype's Class object with the ListResultCallback that supplies lists of
 * that type, both set once through the constructor.
 */
package q.a.w.m.holder;

import app.im.sdk.callback.ListResultCallback;
import im.model.Conversation;

public class TypeBinding<T extends Conversation<?, ?>> {
    public Class<T> dataClass;
    public ListResultCallback<T> repository;

    public TypeBinding(Class<T> dataClass, ListResultCallback<T> repository) {
        this.dataClass = dataClass;
        this.repository = repository;
    }
}
