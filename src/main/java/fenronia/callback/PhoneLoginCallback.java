package fenronia.callback;

import tech.fenmeria.fenronia.model.FenroNiaPhoneModel;

/**
 * Receives the phone lookup outcome: an error code and message, or the phone model.
 */
public interface PhoneLoginCallback {
  /**
   * @param error 错误码
   * @param msg 错误信息
   */
  void onError(int error, String msg);

  /**
   * 获取手机号
   *
   * @param phone 手机号信息
   */
  void onResult(FenroNiaPhoneModel phone);
}
