package app.msg.dispatch;

import androidx.annotation.NonNull;

import app.conn.session.ConnectionManager;

/**
 * 按通道派发连接操作
 */
public interface Dispatcher {

  /**
   * 对所有通道派发，不区分通道。
   */
  void dispatchAll(@NonNull ConnectionManager session);

  /**
   * 派发给指定的通道
   *
   * @see #dispatchAll(ConnectionManager)
   */
  void dispatchTo(@NonNull ConnectionManager session, @NonNull String connectKey);

  /**
   * 撤销所有的派发操作
   */
  void cancel();

}
