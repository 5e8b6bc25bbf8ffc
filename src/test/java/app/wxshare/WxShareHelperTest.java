package app.wxshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.latestToastText;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.support.AppContext;

/**
 * WeChat share through WeChat's own SDK: here WeChat is not installed, which the SDK reports, so a
 * web page (to a chat or the timeline) or an image is not sent and the user is told; a share type
 * other than chat or timeline is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class WxShareHelperTest {

    @Test
    public void sharesAreRefusedWithoutWechatAndUnknownTypesAreRejected() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AppContext.setContext(application);
        app.user.AppContext.setContext(application);

        WxShareHelper.INSTANCE.shareWebpage(1, "http://127.0.0.1/page", "title", "desc", "", new byte[]{1, 2});
        waitFor(() -> "当前还未安装微信".equals(latestToastText()));
        assertNotNull(WxShareHelper.INSTANCE.getWxApi());
        assertFalse(WxShareHelper.INSTANCE.getWxApi().isWXAppInstalled());
        assertTrue(WxShareHelper.INSTANCE.isWxUnavailable());

        ShadowToast.reset();
        WxShareHelper.INSTANCE.shareWebpage(3, "http://127.0.0.1/page", "title", "desc", "", null);
        waitFor(() -> "暂不支持该类型的分享".equals(latestToastText()));

        ShadowToast.reset();
        WxShareHelper.INSTANCE.shareImage("", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        waitFor(() -> "当前还未安装微信".equals(latestToastText()));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
