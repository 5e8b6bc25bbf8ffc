/*
 * Sends outgoing packets over one active channel of a ConnectionManager. The channel is chosen by
 * per-channel scores from ScoreStore, compared against the current packet-loss evaluation. For
 * QUERY commands, each send path first attaches max-id, the oldest id held by the shared dedup
 * filter, to the header, the JSON payload or the packet. When no channel is active, every send
 * method dispatches error 2002 to the listener; those that return a Packet then return null.
 */
package app.msg.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.net.link.core.impl.channel.ConnChannel;
import app.conn.listener.BaseListenerDispatcher;
import app.conn.listener.ConnectionStateListener;
import app.conn.session.ConnectionManager;
import app.codec.unsigned.UInt8;
import app.dedup.LongDedupFilter;
import app.msg.uniqueid.UniqueHelper;
import app.net.monitor.SolmeVanManager;
import app.net.score.SolmeVanReport;
import app.util.misc.LogHelper;
import conn.constant.Command;
import conn.frame.Packet;
import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 消息发送策略
 */

public class SendStrategy {

    public static final String TAG = "SendStrategy";

    public final UniqueHelper uniqueHelper;

    public SendStrategy(@NonNull LongDedupFilter dedup) {
        this.uniqueHelper = new UniqueHelper(dedup);
    }

    /**
     * Only QUERY payloads are rewritten. An empty string becomes a new object, and max-id is added
     * only when the dedup filter has an oldest id. A payload that fails to parse is returned
     * unchanged, so the message still goes out without max-id.
     */
    private String attachMaxIdToPayload(@NonNull UInt16 cmd, @NonNull String strPayload) {
        if (Command.QUERY.equals(cmd)) {
            final JSONObject payload;
            try {
                if (TextUtils.isEmpty(strPayload)) {
                    payload = new JSONObject();
                } else {
                    payload = new JSONObject(strPayload);
                }

                uniqueHelper.submitJson(payload);

                // 将新的值作为 payload
                return payload.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return strPayload;
    }

    private void attachMaxIdToMessage(@NonNull Packet message) {
        final UInt16 cmd = message.cmd;
        if (Command.QUERY.equals(cmd)) {
            // Writes max-id into the packet's own header, so the caller's Packet is modified
            // before delivery.
            uniqueHelper.submitMessage(message);
        }
    }

  private void attachMaxId(@NonNull UInt16 cmd, @NonNull JSONObject header) {
    // 对消息附加当前的 max-id
    if (Command.QUERY.equals(cmd)) {
      // Mutates the given header in place; nothing is added when the command is not QUERY or the
      // dedup filter is empty.
      uniqueHelper.submitJson(header);
    }
  }

  @Nullable
  private ConnChannel selectChannel(@NonNull ConnectionManager session) {
    final Map<String, ConnChannel> channels = session.getChannelRegistry().getActiveComponents();
    if (channels.isEmpty()) {
      LogHelper.warn(TAG, "send msg failed, no active channels");
      return null;
    }

    final SolmeVanReport solmeVan = SolmeVanManager.getInstance().getSolmeVan();
    // The packet-loss evaluation is read once per selection and is the lower bound that every
    // eligible stored score must exceed.
    final int lossRate = solmeVan.packetLossEvaluation;
    int min = Integer.MAX_VALUE;
    String minChannel = null;
    for (String channelName : channels.keySet()) {
      // Empty names are skipped, so minChannel is either null or a non-empty name.
      if (TextUtils.isEmpty(channelName)) {
        continue;
      }
      final int score = ScoreStore.getInstance().getScore(channelName);
      // 此处的可用体现在：
      // 1. 分数已落库；
      // 2. 分数大于包的丢包率；且要小于当前最小值；
      if (score >= 0 && lossRate < score && score < min) {
        min = score;
        minChannel = channelName;
      }
    }

        ConnChannel channel = null;
        Iterator<ConnChannel> iterator = channels.values().iterator();

        // With no eligible score, minChannel stays null and the first channel in the map's
        // iteration order is taken instead.
        if (!TextUtils.isEmpty(minChannel)) {
            channel = channels.get(minChannel);
        } else {
            // 未找到合适的通道，就随便取一个
            if (iterator.hasNext()) {
                channel = iterator.next();
            }
        }

    return channel;
  }

  /**
   * 发送包体为 json 消息
   *
   * @param sessionManager 联接管理器
   * @param cmd   协议号
   * @param payload   json包体
   * @return 不为空的话就是发送成功，结果会回调到 listener，否则发送失败
   */
  @Nullable
  public Packet sendJson(
          @NonNull ConnectionManager sessionManager, @NonNull UInt16 cmd,
          @NonNull JSONObject payload, @Nullable ConnectionStateListener listener) {
    // 挑通道最优的
    final ConnChannel optimalChannel = selectChannel(sessionManager);

    if (optimalChannel != null) {
      // choose the optimal channel
      final JSONObject channelHeader = new JSONObject();
      attachMaxId(cmd, channelHeader);
      return optimalChannel.buildMessage(cmd, payload, channelHeader, listener);
    } else {
      final String errorDescription = "send msg failed, no active channel";
      BaseListenerDispatcher.dispatchError(listener, 2002, errorDescription);
    }

    return null;
  }

    /**
     * 发送空包体消息
     *
     * @param sessionManager     联接管理器
     * @param cmd   协议号
     * @return 不为空的话就是发送成功，结果会回调到 listener，否则发送失败
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Nullable
    public Packet sendEmpty(@NonNull ConnectionManager sessionManager, @NonNull UInt16 cmd, @Nullable ConnectionStateListener listener) {
        final ConnChannel optimalChannel = selectChannel(sessionManager);
        if (optimalChannel != null) {
            final JSONObject channelHeader = new JSONObject();
            attachMaxId(cmd, channelHeader);
            // The body is a zero-length byte array; max-id, when attached, travels in the
            // otherwise empty header.
            return optimalChannel.buildBinaryMessage(cmd, new byte[0], channelHeader, listener);
        } else {
            final String errorDescription = "send msg failed, no active channel";
            BaseListenerDispatcher.dispatchError(listener, 2002, errorDescription);
            return null;
        }
    }

    /**
     * 发送包体为 json 数组的消息
     *
     * @param sessionManager     联接管理器
     * @param cmd   协议号
     * @param version   版本号
     * @param array     json 数组
     * @param payload   json 数组外层包体
     * @return 不为空的话就是发送成功，结果会回调到 listener，否则发送失败
     */
    @Nullable
    public Packet sendArray(@NonNull ConnectionManager sessionManager, @NonNull UInt16 cmd,
                            @NonNull UInt8 version, @NonNull JSONArray array, @NonNull String payload, @Nullable ConnectionStateListener listener) {
        final ConnChannel optimalChannel = selectChannel(sessionManager);
        if (optimalChannel != null) {
            // Unlike the other paths, max-id goes into the outer payload string rather than into a
            // header.
            payload = attachMaxIdToPayload(cmd, payload);
            return optimalChannel.buildArrayMessage(cmd, version, array, payload, listener);
        } else {
            final String errorDescription = "send msg failed, no active channel";
            BaseListenerDispatcher.dispatchError(listener, 2002, errorDescription);
            return null;
        }
    }

    /**
     * 发送包体为二进制流的消息
     *
     * @param sessionManager     联接管理器
     * @param cmd   协议号
     * @param payload   二进制包体
     * @param header    消息头
     * @return 不为空的话就是发送成功，结果会回调到 listener，否则发送失败
     */
    @Nullable
    public Packet sendBytes(@NonNull ConnectionManager sessionManager, @NonNull UInt16 cmd,
                            @NonNull byte[] payload, @NonNull JSONObject header, @Nullable ConnectionStateListener listener) {
        final ConnChannel optimalChannel = selectChannel(sessionManager);
        if (optimalChannel != null) {
            // The caller's header object is modified here before the message is built.
            attachMaxId(cmd, header);
            return optimalChannel.buildBinaryMessage(cmd, payload, header, listener);
        } else {
          final String errorDescription = "send msg failed, no active channel";
          BaseListenerDispatcher.dispatchError(listener, 2002, errorDescription);
          return null;
      }
    }

    /**
     * 转发消息
     *
     * @param sessionManager     联接管理器
     * @param message   原始消息，直接通过选中的 channel 转发给 server
     */
    public void forwardMessage(@NonNull ConnectionManager sessionManager, @NonNull Packet message, @Nullable ConnectionStateListener listener) {
        // This method has no return value, so a failure to find a channel reaches the caller only
        // through the listener's error callback.
        final ConnChannel optimalChannel = selectChannel(sessionManager);
        if (optimalChannel != null) {
            attachMaxIdToMessage(message);
          optimalChannel.deliver(message, listener);
        } else {
          final String errorDescription = "send msg failed, no active channel";
          BaseListenerDispatcher.dispatchError(listener, 2002, errorDescription);
      }
    }

}
