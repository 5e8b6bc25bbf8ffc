package app.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wechat.callback.WechatCodeCallback;
import app.wechat.core.WechatResponseDispatcher;
import app.wechat.error.WechatErrorCodes;
import app.wechat.response.WechatResponseConverter;
import tech.fenmeria.nvwawechat.model.WechatAuthModel;

/**
 * WeChat over the real OpenSDK: the WeChat app is not installed here, so authorization answers
 * "not installed"; an authorization response is converted and dispatched.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatSdkTest {

    @Test
    public void authorizationWithoutWechatAppAnswersNotInstalled() {
        // UserSdk.init stores the context the SDK messages are read through.
        app.user.AppContext.setContext(RuntimeEnvironment.getApplication());
        WechatSdk.getInstance().registerApp(RuntimeEnvironment.getApplication(), "wx0000000000000000");
        assertFalse(WechatSdk.getInstance().isWechatAppInstalled());

        final int[] code = {0};
        final String[] got = {null};
        WechatSdk.getInstance().requestWechatCode(new WechatCodeCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                code[0] = errCode;
            }

            @Override
            public void onSuccess(String c) {
                got[0] = c;
            }
        });
        assertEquals(WechatErrorCodes.ERR_NOT_INSTALLED, code[0]);
        assertNull(got[0]);
    }

    @Test
    public void authResponseIsConvertedWithItsFields() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "code-1";
        resp.state = "state-1";
        resp.openId = "open-1";
        WechatAuthModel model = (WechatAuthModel) WechatResponseConverter.convertResponse(resp);
        assertEquals("code-1", model.code);
        assertEquals("state-1", model.state);
        assertEquals("open-1", model.openId);
        assertEquals(1, model.type);
        assertTrue(WechatResponseConverter.MODEL_REGISTRY.containsKey(1));
        // No authorization is pending, so dispatching it reaches no callback and does not throw.
        WechatResponseDispatcher.getInstance().onResponse(resp);
    }
}
