/*
 * Fills a WebLazyViewActivity's webUrl and webType from its launch intent's "web_url" and
 * "web_type" extras when ARouter injects it, and leaves a field at its prior value when its extra
 * is absent.
 */
package com.garnevio.xiangyue.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WebLazyViewActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6375, new Class[]{Object.class}, Void.class).isSupported) {
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        WebLazyViewActivity substitute = (WebLazyViewActivity) target;
        // getExtras() may be null, so it is checked first; the field's current value is the
        // getString default.
        substitute.webUrl = substitute.getIntent().getExtras() == null ? substitute.webUrl : substitute.getIntent().getExtras().getString("web_url", substitute.webUrl);
        // getIntExtra needs no null check because it returns the default, here webType itself,
        // when there are no extras.
        substitute.webType = substitute.getIntent().getIntExtra("web_type", substitute.webType);
    }
}
