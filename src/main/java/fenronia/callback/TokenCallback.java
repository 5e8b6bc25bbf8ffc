package fenronia.callback;

/**
 * Reports preloading either as an error code and message, or as the token.
 */
public interface TokenCallback {
  /**
   * 预加载失败
   *
   * @param error   错误码
   * @param msg 错误信息
   */
  void onError(int error, String msg);

  /**
   * 预加载成功，返回token。
   * @param token 闪验返回的token
   */
  void onSuccess(String token);
}
