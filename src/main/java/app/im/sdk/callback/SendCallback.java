package app.im.sdk.callback;

/**
 * <pre>
 *     desc   : 发送消息接口
 * </pre>
 */

public interface SendCallback {
    /**
     * Outcome of ImSdkApi.sendMessage. Success carries no payload at all.
     */
    void onSuccess();

    void onError(int code, String desc);
}
