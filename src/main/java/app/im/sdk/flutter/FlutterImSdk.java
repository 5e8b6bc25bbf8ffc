/*
 * Exposes one shared ImSdk subclass to Flutter and adds a call that passes a message type through
 * to imUtils.
 */
package app.im.sdk.flutter;

import im.sdk.ImSdk;
import q.a.w.util.Preconditions;

/**
 * 导出给flutter的IMSDK
 */
public final class FlutterImSdk extends ImSdk {
    public static final FlutterImSdk INSTANCE = new FlutterImSdk();

    public static FlutterImSdk getInstance3() {
        return INSTANCE;
    }

    public void initWithLevel(int messageType) {
        // Runs before the forwarding call and uses the initialized flag inherited from ImSdk.
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imUtils.notifyMessageType(messageType);
    }
}
