/*
 * Receives WeChat SDK callbacks in an Activity. On creation it registers the app with the WeChat
 * API if that has not happened yet, using an app id read from manifest meta-data, and then passes
 * the launching intent to the shared IWXAPI with itself as the handler. Responses go to
 * WechatResponseDispatcher and then the activity closes; requests are ignored.
 */
package tech.fenmeria.nvwawechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import androidx.annotation.Nullable;

import app.log.IkLog;
import app.wechat.WechatManager;
import app.wechat.core.WechatAccountManager;
import app.wechat.core.WechatResponseDispatcher;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private void handleIntent() {
        IWXAPI wxAPI = WechatAccountManager.getInstance().getWxApi();
        // Without an API instance the intent is not handled, so onResp is never reached.
        if (wxAPI != null)
            wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration is skipped once done. A missing or empty "weChatAppId" value is only
            // logged, and handleIntent still runs with whatever API the manager holds.
            if (!WechatAccountManager.getInstance().isWxApiRegistered()) {
                ApplicationInfo app = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                String appId = null;
                if (app != null) {
                    if (app.metaData != null) {
                        appId = app.metaData.getString("weChatAppId");
                    }
                }
                if (!TextUtils.isEmpty(appId)) {
                    WechatAccountManager.getInstance().registerApp(this, appId);
                    IkLog.logInfo(WechatManager.TAG, "appId = " + appId);
                } else {
                    IkLog.logInfo(WechatManager.TAG, "appId is null");
                }
            }
            handleIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because handleIntent reads getIntent(), which would otherwise
        // still return the first intent.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onReq(BaseReq req) { }

    @Override
    public void onResp(BaseResp resp) {
        try {
            WechatResponseDispatcher.getInstance().onResponse(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs even when dispatching throws, so each response closes this activity.
        finish();
    }
}
