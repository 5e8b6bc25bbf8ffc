package fenronia.callback;

import app.user.model.LoginUserModel;

import tech.fenmeria.user.NvwaUserProfile;

/**
 * 一键登录结果回调
 */
public interface ResultCallback<T extends LoginUserModel<? extends NvwaUserProfile>> {
  /**
   * 登录失败.
   */
  void onError(int error, String msg);

  /**
   * 登录成功.
   */
  void onResult(T result);
}
