/*
 * Sends a keepalive on a fixed schedule and posts round-trip events to the connection. start
 * schedules sendHeartbeat on the shared executor, and each send registers its own listener. A
 * keepalive reply posts a HeartbeatEvent with the measured round trip, and onReady posts a
 * HeartbeatTimeoutEvent. stop cancels the schedule, and reset also detaches the connection so
 * later callbacks post nothing.
 */
package q.a.g.d.d.c0.heartbeat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.config6.ConfigurationManager;
import app.config6.SdkConfig;
import app.conn.listener.MessageListener;
import conn.constant.Command;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import sdk.net.link.core.impl.channel.ConnChannel;
import app.heartbeat.event.HeartbeatEvent;
import app.heartbeat.event.HeartbeatTimeoutEvent;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public class HeartbeatManager {

	public final static String TAG = "Heartbeat";
	/**
	 * Passed per message to sendMessage; the send period comes from the config instead.
	 */
	public static final long HEARTBEAT_INTERVAL_MS = 15000;
	public static final UInt16 heartbeatCmd = Command.KEEPALIVE;
	/**
	 * A null value means the schedule is not running. start and stop are synchronized on this
	 * object.
	 */
	public volatile ScheduledFuture<?> heartbeatTask;
	@Nullable
	public ConnChannel connection;

	public HeartbeatManager(@NonNull ConnChannel connection) {
		this.connection = connection;
	}

	@NonNull
	public static HeartbeatManager create(@NonNull ConnChannel connection) {
		return new HeartbeatManager(connection);
	}

	public static ConnChannel getConnection(HeartbeatManager manager) {
		return manager.connection;
	}

	public static UInt16 getHeartbeatCmd() {
		return heartbeatCmd;
	}

	public static String formatLog(HeartbeatManager manager, String msg) {
		return manager.prefix(msg);
	}

	private String prefix(@NonNull String msg) {
		ConnChannel conn = connection;
		return String.format("[%s] %s",
				conn == null ? "null" : conn.getId(), msg);
	}

	private void sendHeartbeat() {
		ConnChannel conn = connection;
		if (conn == null) {
			return;
		}
		LogHelper.info(TAG, prefix("发送心跳"));
		conn.sendMessage(heartbeatCmd, null, HEARTBEAT_INTERVAL_MS,
				new MessageListener() {

					// Set when the listener is created and reset in onClose, so the round trip is
					// measured from whichever happened last.
					volatile long sentAt;

					{
						sentAt = CommonUtils.elapsedRealtime();
					}

					@Override
					public void onError(int errorCode, @NonNull String errorMsg) {
						LogHelper.error(TAG, formatLog(
								HeartbeatManager.this, String.format(
												"send heartbeat failed, code:%s, msg:%s",
												errorCode,
												errorMsg)));
					}

					@Override
					public void onReady() {
						// Reads the field afresh, so callbacks arriving after reset find null and
						// post nothing.
						final ConnChannel connection = getConnection(
								HeartbeatManager.this);
						long cost = CommonUtils.elapsedRealtime() - sentAt;
						if (connection != null) {
							connection.setTag(
									new HeartbeatTimeoutEvent(cost,
											connection.getType(),
											connection.getAddress()));
						}
					}

					@Override
					public void onMessage(@NonNull Packet packet) {
						final ConnChannel connection = getConnection(
								HeartbeatManager.this);
						// Only keepalive replies count; other packets routed to this listener are
						// ignored.
						if (connection != null && getHeartbeatCmd().equals(
								packet.cmd)) {
							long cost = CommonUtils.elapsedRealtime() - sentAt;
							LogHelper.info(TAG,
									formatLog(
											HeartbeatManager.this,
											String.format(
													"接收到心跳回包: rtt=%s, code=%s",
													cost,
													packet.rescode)));
							connection.setTag(
									new HeartbeatEvent(cost,
											connection.getType()));
						}
					}

					@Override
					public void onClose() {
						LogHelper.debug(TAG, formatLog(HeartbeatManager.this, "send heartbeat success"));
						sentAt = CommonUtils.elapsedRealtime();
					}
				});
	}

	/**
	 * Stopping comes before detaching, so no scheduled send runs against a connection about to be
	 * cleared.
	 */
	public void reset() {
		stop();
		this.connection = null;
	}

	public synchronized void start() {
		// A second start is a no-op until stop clears the task.
		if (heartbeatTask != null) {
			return;
		}
		LogHelper.debug(TAG, prefix("start heartbeat"));
		SdkConfig cfg = ConfigurationManager.getConfig();
		// The first send is 2 s after start, then every cfg.heartbeatInterval seconds. With 15
		// this gives 2, 17, 32 s and so on.
		heartbeatTask = cfg.getExecutor().scheduleAtFixedRate(
				() -> HeartbeatManager.this.sendHeartbeat(),
				2,
				cfg.heartbeatInterval,
				TimeUnit.SECONDS);
	}

	public synchronized void stop() {
		if (heartbeatTask != null) {
			LogHelper.debug(TAG, prefix("stop heartbeat"));
			// cancel(true) may interrupt a send that is already running.
			heartbeatTask.cancel(true);
			heartbeatTask = null;
		}
	}
}
