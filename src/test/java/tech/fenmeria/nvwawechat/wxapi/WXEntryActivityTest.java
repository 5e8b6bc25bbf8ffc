/*
 * Sends a share answer the way WeChat's SDK does, through its message channel addressed to the
 * app's package, and follows the started intent to the entry activity. It checks that the entry in
 * the manifest is an alias resolving to WXEntryActivity. Creating that activity must pass the
 * answer's fields to a registered listener and leave the activity finishing. The listener is added
 * to the singleton WechatSdk and removed in finally.
 */
package tech.fenmeria.nvwawechat.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.wechat.WechatSdk;
import app.wechat.callback.WechatResponseListener;
import tech.fenmeria.nvwawechat.model.WechatBaseModel;

/**
 * WeChat's answer to a share, sent as WeChat sends it (the SDK's own message channel, the answer's
 * bundle and WeChat's token) to the app's package-named entry: the entry resolves to
 * WXEntryActivity, which registers with the app's WeChat id from the manifest, hands the answer to
 * the app's WeChat listeners and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void shareAnswerReachesTheListenersAndTheEntryCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<WechatBaseModel> reported = new AtomicReference<>();
        // The method reference keeps the last model this listener receives.
        WechatResponseListener listener = reported::set;
        WechatSdk.getInstance().addListener(listener);
        // The listener lives on a singleton, so the finally block removes it whatever the outcome.
        try {
            SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
            answer.errCode = BaseResp.ErrCode.ERR_OK;
            answer.transaction = "webpage-share-1";
            Bundle extras = new Bundle();
            // toBundle writes the answer's fields into the extras; the token pair added next is
            // the one WeChat attaches to its own messages.
            answer.toBundle(extras);
            extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            args.content = "weixin://sendresp";
            args.bundle = extras;
            // send returns true once it has started an activity for the target package; under
            // Robolectric the intent is only recorded.
            assertTrue(MMessageActV2.send(app, args));

            Intent sent = shadowOf(app).getNextStartedActivity();
            assertNotNull(sent);
            ActivityInfo entry = app.getPackageManager().getActivityInfo(sent.getComponent(), 0);
            // targetActivity is set only for an activity-alias, so this shows the package-named
            // entry is an alias pointing at WXEntryActivity.
            assertEquals(WXEntryActivity.class.getName(), entry.targetActivity);

            // Only create runs, so the answer is handled and finish is called during onCreate,
            // which the listener checks and isFinishing below confirm.
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, sent).create().get();
            assertNotNull("the answer reached no listener", reported.get());
            assertEquals(2, reported.get().type);
            assertEquals(BaseResp.ErrCode.ERR_OK, reported.get().errCode);
            assertEquals("webpage-share-1", reported.get().transaction);
            assertTrue(activity.isFinishing());
        } finally {
            WechatSdk.getInstance().removeListener(listener);
        }
    }
}
