package tcp.login;

import f.b.l0;

public interface LoginCallback {

  void onSuccess(long costMillis);

  /**
   * LoginSession passes the server rescode, or 2004 for a timeout, send failure, missing rescode
   * or shutdown.
   */
  void onFailure(int result, @l0 Throwable e, long costMillis);

}
