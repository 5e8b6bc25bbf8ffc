/*
 * Delivers one MessageRecord, or an error code with description.
 */
package app.im.sdk.callback;

import im.model.MessageRecord;

public interface ProfileCallback {
    void onProfileLoaded(MessageRecord record);

    void onError(int code, String desc);
}
