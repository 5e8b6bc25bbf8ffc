/*
 * Receives updated users as a list typed to the BaseUserInfo subclass it was declared for.
 */
package app.im.sdk.callback;

import java.util.List;

import im.model.BaseUserInfo;

public interface UserUpdateListener<T extends BaseUserInfo> {
    void onUsersUpdated(List<T> data);
}
