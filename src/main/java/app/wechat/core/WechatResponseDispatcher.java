/*
 * Routes each SDK response to its consumer. onResponse converts the response with
 * WechatResponseConverter, hands auth results only to WechatAccountManager, and hands every other
 * supported type to the registered listeners. Responses the converter does not know are logged and
 * dropped.
 */
package app.wechat.core;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import app.log.IkLog;
import app.wechat.WechatManager;
import app.wechat.callback.WechatResponseListener;
import app.wechat.response.WechatResponseConverter;

import tech.fenmeria.nvwawechat.model.WechatAuthModel;
import tech.fenmeria.nvwawechat.model.WechatBaseModel;

/**
 * 微信响应分发器.
 */
public class WechatResponseDispatcher {

    public static final WechatResponseDispatcher INSTANCE = new WechatResponseDispatcher();

    /**
     * Kept in the order they were added, without duplicates as judged by equals; listeners are
     * called in that order.
     */
    public final List<WechatResponseListener> listeners = new ArrayList<>();

    public static WechatResponseDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 分发事件.
     *
     * @param resp 响应体
     */
    private void dispatch(BaseResp resp) {
        WechatBaseModel baseModel = WechatResponseConverter.convertResponse(resp);
        if (baseModel != null) {
            // Auth replies never reach the listeners, so the account manager's pending callback is
            // their only receiver.
            if (baseModel instanceof WechatAuthModel) {
                WechatAccountManager.getInstance().onAuthResponse((WechatAuthModel) baseModel);
            } else {
                for (WechatResponseListener listener : listeners) {
                    if (listener != null) {
                        listener.onResponse(baseModel);
                    }
                }
            }
        } else {
            IkLog.logError(WechatManager.TAG, "does not support");
        }
    }

    /**
     * 添加微信事件监听.
     *
     * @param listener 微信事件监听器
     */
    public void addListener(WechatResponseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 微信回调接受器，该回调内会分发到对应的回调.
     *
     * @param resp 微信响应
     */
    public void onResponse(BaseResp resp) {
        dispatch(resp);
    }

    /**
     * 移除微信事件监听.
     *
     * @param listener 微信事件监听器
     */
    public void removeListener(WechatResponseListener listener) {
        // Removes one matching entry; removing a listener that is not present does nothing.
        listeners.remove(listener);
    }

}
