package app.wechat.util;

import java.util.UUID;

/**
 * The state sent with an authorization request and checked on its response.
 */
public class WechatState {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
