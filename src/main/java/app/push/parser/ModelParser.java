package app.push.parser;

import f.b.l0;
import f.b.n0;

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
    @n0
    <T extends PushModel> T parseModel(int msgType, @l0 JSONObject remoteMsg, boolean validate);
}
