/*
 * Routes each incoming push JSON either to a system notification or to PassThroughHandler with the
 * constant 6. A notification is built only when PushUtils reports the app as in the background and
 * the "body" object contains "aps.alert". Otherwise the payload string is passed through, or the
 * whole JSON text when the payload is empty. Notification ids come from a counter shared by all
 * calls on this instance.
 */
package app.push.loader;

import android.content.Context;
import android.text.TextUtils;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.conn.push.PushMessageListener;
import app.conn.push.PushObserverBridge;
import app.sdk.comm.push.log.PushLog;
import push.passthrough.PassThroughHandler;
import app.push.util2.PushUtils;

/**
 * 1、App 正在前台，透传消息到业务层
 * 2、App 在后台
 * 2-1. 有alert，展示通知栏
 * 2-2. 无alert，透传到业务层
 */
public class PushMessageHandler implements PushMessageListener {

    public static final int LOG_LEVEL = 6;
    public static final String TAG = "DemoPushLoader";

    public final Context context;
    /**
     * Starts at 0 and gives each background alert a distinct id through getAndIncrement, which
     * stays correct if pushes arrive on several threads. Ids restart at 0 whenever a new handler
     * is created.
     */
    public final AtomicInteger messageCounter = new AtomicInteger(0);

    public PushMessageHandler(Context context) {
        PushLog.info(TAG, "初始化");
        this.context = context;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observer updates are not interpreted here. This listener and the arguments are handed to
        // PushObserverBridge, which dispatches them.
        PushObserverBridge.dispatchUpdate(this, o, arg);
    }

    @Override
    public void onPush(JSONObject jsonBody) {
        if (jsonBody == null) {
            return;
        }
        JSONObject body = jsonBody.optJSONObject("body");
        // Without a "body" object there is nothing to parse, so the raw JSON text is forwarded
        // unchanged.
        if(body == null ) {
            int messageId = 6;
            PassThroughHandler.handle(context, messageId, jsonBody.toString());
            return ;
        }

        if (PushUtils.isAppInBackground(context)) {
            JSONObject aps = body.optJSONObject("aps");
            JSONObject alert = null;
            if (aps != null) {
                alert = aps.optJSONObject("alert");
            }
            // optString yields "" for a missing key, so an absent payload falls into the
            // empty-payload branch below.
            String payload = body.optString("payload");
            if (alert != null) {
                // Only alert messages consume an id, so pass-through messages leave the counter
                // unchanged.
                int messageId = messageCounter.getAndIncrement();
                String aggType = jsonBody.optString("agg_type");
                String channelIdFromServer = body.optString("channel_id");
                String title = alert.optString("title");
                String content = alert.optString("body");
                String imageUrl = alert.optString("image");
                String smallImage = alert.optString("small_image_url");

                PushMessage pushMessage = new PushMessage(messageId);
                pushMessage.setAggType(aggType);
                pushMessage.setTitle(title);
                pushMessage.setBody(content);
                pushMessage.setChannelId(channelIdFromServer);
                pushMessage.setImageUrl(imageUrl);
                pushMessage.setSmallImageUrl(smallImage);
                pushMessage.setPayload(payload);

                // This runs before showNotification and receives the full JSON text along with the
                // message's channel id.
                PushUtils.checkChannelId(context, pushMessage.getChannelId(), jsonBody.toString());

                PushUtils.showNotification(context, pushMessage);

            } else {
                //若消息类型对应消息为空，则透传到业务层
                if (TextUtils.isEmpty(payload)) {
                    int messageId = 6;
                    PassThroughHandler.handle(context, messageId, jsonBody.toString());
                } else {
                    PassThroughHandler.handle(context, 6, payload);
                }
            }
        } else {
            String payload = body.optString("payload");
            if (TextUtils.isEmpty(payload)) {
                int messageId = 6;
                PassThroughHandler.handle(context, messageId, jsonBody.toString());
            } else {
                PassThroughHandler.handle(context, 6, payload);
            }
        }
    }
}
