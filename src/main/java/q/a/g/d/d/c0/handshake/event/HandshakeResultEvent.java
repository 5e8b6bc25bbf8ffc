/*
 * Immutable record of one handshake outcome, either a server reply or a failed send. It carries
 * the success flag, code, elapsed time, connection type, remote id, detail text and address.
 */
package q.a.g.d.d.c0.handshake.event;

import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 握手回包成功，但握手结果不一定成功的事件
 */
public final class HandshakeResultEvent {
	public final boolean success;
	/**
	 * Holds either the server rescode or, for a failed send, the listener's error code converted
	 * to UInt16.
	 */
	public final UInt16 resCode;
	/**
	 * Milliseconds since the attempt began, measured with elapsedRealtime.
	 */
	public final long cost;
	public final String type;
	public final long uid;
	public final String detail;
	public final PeerAddress address;

	public HandshakeResultEvent(boolean success, @NonNull UInt16 resCode, long cost, @NonNull String type, long uid, @NonNull String detail, @NonNull PeerAddress address) {
		this.success = success;
		this.resCode = resCode;
		this.cost = cost;
		this.type = type;
		this.uid = uid;
		this.detail = detail;
		this.address = address;
	}

	@Override
	@NonNull
	public String toString() {
		return "HandshakeResultEvent{" +
				"success=" + success +
				", resCode=" + resCode +
				", cost=" + cost +
				", type='" + type + '\'' +
				", uid=" + uid +
				", detail='" + detail + '\'' +
				", address='" + address + '\'' +
				'}';
	}
}
