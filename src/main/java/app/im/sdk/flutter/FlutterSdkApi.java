/*
 * Extends ImSdkApi with one call that announces a Flutter-defined message type.
 */
package app.im.sdk.flutter;

import app.im.sdk.ImSdkApi;

public interface FlutterSdkApi extends ImSdkApi {
    void notifyMessageType(int messageType);
}
