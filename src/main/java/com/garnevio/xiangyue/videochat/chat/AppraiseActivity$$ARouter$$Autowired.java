/*
 * Copies the url, nick and call_id extras into AppraiseActivity's fields when ARouter injects it.
 */
package com.garnevio.xiangyue.videochat.chat;

import com.alibaba.android.arouter.facade.template.ISyringe;

/** ARouter's injector for AppraiseActivity's @Autowired extras (what arouter-compiler generates). */
public class AppraiseActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        AppraiseActivity substitute = (AppraiseActivity) target;
        String url = substitute.getIntent().getStringExtra("url");
        // A field is set only when its extra is present, so a missing extra keeps the field's
        // current value.
        if (url != null) {
            substitute.url = url;
        }
        String nick = substitute.getIntent().getStringExtra("nick");
        if (nick != null) {
            substitute.nick = nick;
        }
        // The extra key is call_id, but the value is stored in callId.
        String callId = substitute.getIntent().getStringExtra("call_id");
        if (callId != null) {
            substitute.callId = callId;
        }
    }
}
