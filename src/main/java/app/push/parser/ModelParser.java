package app.push.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.model.PushModel;

import org.json.JSONObject;

/**
 * 推送消息解析
 */
public interface ModelParser {
    /**
     * 将 JSON 数据塞入 {@link PushModel} 的子类中
     *
     * @param msgType  消息类型
     * @param remoteMsg 服务器下发的 JSON 数据
     * @return PushModel 子类实例
     */
    @Nullable
    <T extends PushModel> T parseModel(int msgType, @NonNull JSONObject remoteMsg, boolean validate);
}
