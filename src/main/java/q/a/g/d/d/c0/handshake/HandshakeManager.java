/*
 * Drives the authentication handshake for one connection and sets up its encrypted session.
 * startHandshake builds a request around a fresh random nonce, sends it and arms a timeout.
 * onResponse routes each reply by command or result code. A valid ack is decoded with the nonce as
 * the RC4 key, and the session key inside it installs an Rc4Codec on the connection. Send
 * failures, rejected acks and server restart or expiry signals retry through the shared Backoff.
 * reset clears the flags and detaches the connection, so pending retries and callbacks then return
 * early.
 */
package q.a.g.d.d.c0.handshake;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.config6.ConfigurationManager;
import app.conn.listener.ConnectionStateListener;
import conn.constant.Command;
import conn.constant.ExtraCommand;
import conn.crypto.Rc4Cipher;
import conn.crypto.Rc4Codec;
import conn.crypto.RsaKey;
import conn.frame.Packet;
import app.codec.unsigned.UInt64;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import retry.Backoff;
import retry.DelayedTask;
import sdk.net.link.core.impl.channel.ConnChannel;
import q.a.g.d.d.c0.handshake.event.HandshakeErrorEvent;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import q.a.g.d.d.c0.handshake.event.HandshakeTimeoutEvent;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public class HandshakeManager {

	public final static String TAG = "Handshake";
	public final static UInt16 handshakeCmd = Command.AUTH_REQUEST;
	/**
	 * Set when the object is built and again at each startHandshake; every cost reported in an
	 * event is the time elapsed since this value.
	 */
	public volatile long startTime = CommonUtils.elapsedRealtime();
	public volatile boolean handshaking = false;
	public volatile boolean handshakeSuccess = false;
	/**
	 * Replaced by the nonce of each new request, so a reply body is always decoded with the nonce
	 * of the most recent startHandshake.
	 */
	public volatile String localKey = "";

	/**
	 * Cleared by reset. Each method copies it into a local before the null check, so a concurrent
	 * reset cannot turn it null partway through a method.
	 */
	@Nullable
	public ConnChannel connection;
	public final Backoff retryScheduler;
	public final DelayedTask timeoutMonitor;

	public HandshakeManager(@NonNull ConnChannel connection) {
		this.connection = connection;
		// Retry delays come from this Backoff. It is reset on every ack and in reset, so a fresh
		// failure starts again from the first delay.
		retryScheduler = new Backoff(400, 1.5f, 2000);
		// Shares the executor from the global config, and uses the configured connect timeout in
		// milliseconds as its delay.
		timeoutMonitor = new DelayedTask(
				ConfigurationManager.getConfig().getExecutor(),
				ConfigurationManager.getConfig().getConnectTimeoutMs(),
				TimeUnit.MILLISECONDS);
	}

	@NonNull
	public static HandshakeManager create(@NonNull ConnChannel connection) {
		return new HandshakeManager(connection);
	}

	private String prefix(@NonNull String msg) {
		ConnChannel conn = connection;
		return String.format("[%s] %s",
				conn == null ? "null" : conn.getId(), msg);
	}

	/**
	 * Emits a failed result event with the elapsed cost, then schedules a retry. Does nothing once
	 * reset has detached the connection.
	 */
	private void handleFailure(@NonNull UInt16 code, @NonNull String cause) {
		ConnChannel conn = connection;
		if (conn == null) {
			return;
		}
		long cost = CommonUtils.elapsedRealtime() - startTime;
		LogHelper.warn(TAG, prefix("on handshake failed, now retry: " + cause));
		conn.forwardCommand(new HandshakeResultEvent(false, code, cost,
				conn.getType(), conn.getRemoteId(), cause,
				conn.getAddress()));
		reHandshake("handshake failed");
	}

	private void onAckReceived(@NonNull Packet packet) {
		// The timeout is cancelled and the backoff reset before the reply is checked. A rejected
		// ack therefore stops the timeout too, and it relies on handleFailure to schedule the next
		// attempt.
		retryScheduler.reset();
		timeoutMonitor.cancel();
		// 确认是正确的回包，再执行握手成功后逻辑
		if (CommonUtils.matchesDefaultType(packet)) {
			onSuccess(packet);
		} else {
			handleFailure(packet.rescode, "server code = " + packet.rescode);
		}
	}

	private void onSuccess(@NonNull Packet packet) {
		this.handshakeSuccess = true;
		this.handshaking = false;
		ConnChannel conn = connection;
		if (conn == null) {
			return;
		}
		long cost = CommonUtils.elapsedRealtime() - startTime;
		// RC4 is symmetric, so encrypt with the nonce decodes the body into JSON carrying the
		// session key. Malformed JSON makes parse throw an unchecked exception out of this method.
		HandshakeResponse response = HandshakeResponse
				.parse(CommonUtils.bytesToString(Rc4Cipher
						.encrypt(packet.getBody(), localKey)));

		// The session codec is installed before the success event goes out, so listeners of that
		// event already see an encrypted session.
		conn.setSession(new Rc4Codec(response.key));
		LogHelper.info(TAG, prefix("handshake success"));
		conn.sendAndRetry(new HandshakeResultEvent(true, packet.rescode,
				cost, conn.getType(), conn.getRemoteId(), "success",
				conn.getAddress()));
	}

	/**
	 * Decodes the body with the nonce into a new RSA key and stores it in the global config, so
	 * the retried request encrypts with it. Any exception is posted as a HandshakeErrorEvent and
	 * no retry is scheduled.
	 */
	private void onKeyExpired(Packet packet) {
		try {
			// 本地使用自己的rc4私钥进行解密
			String newRsaKey = CommonUtils
					.bytesToString(Rc4Cipher.encrypt(packet.getBody(),
							localKey));
			LogHelper.warn(TAG, prefix("rsa key 过期, new key: " + newRsaKey));
			RsaKey key = RsaKey.parse(newRsaKey);
			ConfigurationManager.getConfig().getRsaManager().setRsaKey(key);
			reHandshake("rsa key expired");
		} catch (Exception e) {
			ConnChannel conn = connection;
			if (conn == null) {
				return;
			}
			conn.setTag(new HandshakeErrorEvent(conn.getType(), e));
		}
	}

	/**
	 * Does not call startHandshake directly; it goes through the backoff on the config executor,
	 * so repeated failures are spaced out.
	 */
	private void reHandshake(@NonNull String cause) {
		LogHelper.info(TAG,
				prefix(String.format("reHandshake for reason: %s", cause)));
		ScheduledExecutorService executor = ConfigurationManager.getConfig()
				.getExecutor();
		retryScheduler.runWithBackoff(executor, this::startHandshake);
	}

	/**
	 * Detaching the connection makes any retry already queued in the backoff return at its null
	 * check.
	 */
	public void reset() {
		handshaking = false;
		handshakeSuccess = false;
		timeoutMonitor.cancel();
		retryScheduler.reset();
		this.connection = null;
	}

	public void startHandshake() {
		final ConnChannel conn = connection;
		if (conn == null) {
			return;
		}
		// The same remote id feeds both the request token and the ack timeout registration.
		UInt64 sid = conn.getRemoteInfo();
		handshaking = true;
		handshakeSuccess = false;

		LogHelper.info(TAG, prefix("start handshake"));
		startTime = CommonUtils.elapsedRealtime();
		HandshakeRequest request = new HandshakeRequest(sid,
				ConfigurationManager.getConfig());
		// Must be stored before the request is sent, otherwise a fast reply would be decoded with
		// the previous nonce.
		localKey = request.getNonce();

		// serializer
		byte[] bytes = request.encode();
		JSONObject extra = request.buildExtra();

		conn.forwardAckTimeout(sid.value, conn.getAddress());
		conn.buildBinaryMessage(handshakeCmd, bytes, extra, new ConnectionStateListener() {

			@Override
			public void onError(int errorCode, @NonNull String errorMsg) {
				LogHelper.error(TAG, prefix(String.format("send handshake request failed, code=%s  cause=%s", errorCode, errorMsg)));
				UInt16 code = UInt16.valueOf(errorCode);
				// A failed send goes through the same retry path as a rejected ack.
				handleFailure(code, String.format("outbound send failed: code=%s", errorCode));
			}

			@Override
			public void onClose() {
				LogHelper.info(TAG, prefix("send handshake request success"));
			}
		});
		// On expiry this only posts a HandshakeTimeoutEvent and schedules no retry. The timer is
		// cancelled by onAckReceived or by reset.
		timeoutMonitor.schedule(() -> conn
				.setTag(new HandshakeTimeoutEvent(timeoutMonitor.getDelayMillis(),
						conn.getType(), conn.getAddress())));
	}

	public boolean isSuccess() {
		return handshakeSuccess;
	}

	public boolean isHandshaking() {
		return handshaking;
	}

	/**
	 * The command check comes first, so a handshake reply is never treated as a server signal.
	 * Replies that match none of the branches are ignored.
	 */
	public void onResponse(@NonNull final Packet packet) {
		if (packet.cmd.equals(handshakeCmd)) {
			// 接收到握手回包，校验是否有效，并以此创建rc4 codec
			onAckReceived(packet);
		} else if (packet.rescode.equals(ExtraCommand.EXT_116)) {
			// 设置新的rsa公钥
			onKeyExpired(packet);
		} else if (packet.rescode.equals(ExtraCommand.EXT_113)) {
			// 服务端重启了，需要重新handshake
			reHandshake("server reboot");
		} else if (packet.rescode.equals(ExtraCommand.EXT_115)) {
			// 会话超时，需要重新handshake
			reHandshake("rc4 expired");
		}
	}
}
