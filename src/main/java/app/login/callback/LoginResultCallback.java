package app.login.callback;

import q.a.i0.e.callback.Callback2;
import app.user.model.BindAccountModel;

/**
 * 登录结果回调
 */
public interface LoginResultCallback extends Callback2<BindAccountModel> {
}
