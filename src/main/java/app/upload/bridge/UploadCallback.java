package app.upload.bridge;

import com.garnevio.xiangyue.rmbasecomponent.http.JumpEntity;

/**
 * Receives the outcome of an upload: either a jump to follow or an error code with its message.
 */
public interface UploadCallback {

    /**
     * 跳转响应
     *
     * @param jumpEntity     跳转数据
     */
    void onJump(JumpEntity jumpEntity);

    /**
     * 失败的回调
     *
     * @param statuCode 状态码
     * @param msg       描述消息
     */
    void onError(int statuCode, String msg);
}
