package app.wechat.callback;

import tech.fenmeria.nvwawechat.model.WechatBaseModel;

/**
 * Receives every WeChat response other than authorization.
 */
public interface WechatResponseListener {

    void onResponse(WechatBaseModel model);
}
