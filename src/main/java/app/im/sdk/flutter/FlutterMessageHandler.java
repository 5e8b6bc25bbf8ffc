/*
 * ImApiImpl variant that registers FlutterMessageContent as the content class for whatever message
 * type number Flutter announces.
 */
package app.im.sdk.flutter;

import app.im.api.ImApiImpl;
import app.im.chat2.MessageTypeRegistry;

public class FlutterMessageHandler extends ImApiImpl implements FlutterSdkApi {
    /**
     * 对外暴露, flutter实现
     * @param messageType 消息类型
     */
    @Override
    public void notifyMessageType(int messageType) {
        MessageTypeRegistry.getInstance().register(messageType, FlutterMessageContent.class);
    }
}
