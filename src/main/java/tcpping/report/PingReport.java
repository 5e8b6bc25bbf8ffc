/*
 * Holds a ping's result and its per-stage costs; it defaults to failure, with code -1 and an empty
 * message, until filled in.
 */
package tcpping.report;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import androidx.annotation.Keep;

public class PingReport {
  public boolean success;
  public int errorCode = -1;
  public String errorMsg = "";
  public @NonNull
  PingData data = new PingData();

  @Override
  public @NonNull
  String toString() {
    return "PingReport{" +
        "isSuccess=" + success +
        ", errorCode=" + errorCode +
        ", errorMsg=" + '\'' + errorMsg + '\'' +
        ", data=" + data +
        '}';
  }

  @Keep
  public static class PingData {
    @SerializedName("tcp_connect_cost")
    public long tcpConnectCost = 0L;
    @SerializedName("tcp_handshake_cost")
    public long tcpHandshakeCost  = 0L;
    @SerializedName("tcp_login_cost")
    public long tcpLoginCost = 0L;
    @SerializedName("tcp_request_cost")
    public long tcpRequestCost = 0L;
    /**
     * All costs and the size start at 0, so a stage that was not measured reads as 0.
     */
    @SerializedName("packet_size")
    public long packetSize = 0L;

    @Override
    public @NonNull
    String toString() {
      return "PingData{" +
          "tcpConnectCost=" + tcpConnectCost +
          ", tcpHandshakeCost=" + tcpHandshakeCost +
          ", tcpLoginCost=" + tcpLoginCost +
          ", tcpRequestCost=" + tcpRequestCost +
          ", packetSize=" + packetSize +
          '}';
    }
  }
}
