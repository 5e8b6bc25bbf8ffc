/*
 * Reports login success or failure, each with elapsed milliseconds.
 */
package tcp.login;

import androidx.annotation.NonNull;

public interface LoginCallback {

  void onSuccess(long costMillis);

  void onFailure(int result, @NonNull Throwable e, long costMillis);

}
