package app.wechat.callback;

import tech.fenmeria.nvwawechat.model.CheckUnbindEntity;

/**
 * Whether WeChat may be unbound from the current account.
 */
public interface CanUnbindCallback {

    void onError(int errCode, String errMsg);

    void onSuccess(CheckUnbindEntity entity);
}
