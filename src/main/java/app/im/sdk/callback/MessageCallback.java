/*
 * Follows a single message: called when it is saved, when it is sent, and on failure with code,
 * description and the non-null message itself.
 */
package app.im.sdk.callback;

import androidx.annotation.NonNull;

import im.model.ImMessage;

/**
 * <pre>
 *     desc   : 单个消息的Listener
 * </pre>
 */

public interface MessageCallback<T extends ImMessage<?>> {

    void onSaved(T target);

    void onSent(T target);

    void onMessageFailure(int code, String desc, @NonNull T target);
}
