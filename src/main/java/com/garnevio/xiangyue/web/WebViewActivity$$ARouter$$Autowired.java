/*
 * Fills a WebViewActivity's webUrl and webType from the launch intent's "web_url" and "web_type"
 * extras during ARouter injection, keeping a field's prior value whenever its extra is missing.
 */
package com.garnevio.xiangyue.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6403, new Class[]{Object.class}, Void.class).isSupported) {
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        WebViewActivity substitute = (WebViewActivity) target;
        // Extras can be null, hence the check; otherwise getString falls back to the current
        // webUrl.
        substitute.webUrl = substitute.getIntent().getExtras() == null ? substitute.webUrl : substitute.getIntent().getExtras().getString("web_url", substitute.webUrl);
        // getIntExtra already returns the default, webType's current value, when extras are
        // absent.
        substitute.webType = substitute.getIntent().getIntExtra("web_type", substitute.webType);
    }
}
