package fenronia.callback;

/**
 * Reports authorization either as an error code and message, or as success without data.
 */
public interface AuthCallback {
  /**
   * 登录失败.
   * @param error 错误
   * @param msg 错误信息
   */
  void onError(int error, String msg);

  /**
   * 登录成功.
   */
  void onSuccess();
}
