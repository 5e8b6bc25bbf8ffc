/*
 * Lets dispatchJson hand a login reply's body back to LoginController. It holds the controller and
 * the session, and casts each payload to JSONObject before calling handleLoginResult.
 */
package app.login2;

import org.json.JSONObject;

import sdk.net.link.core.impl.channel.ConnChannel;

import java.util.function.Consumer;

/**
 * 登录结果处理
 */
public final class LoginResultConsumer implements Consumer {

    public final LoginController loginController;
    public final ConnChannel session;

    public LoginResultConsumer(LoginController loginController, ConnChannel session) {
        this.loginController = loginController;
        this.session = session;
    }

    @Override
    public final void accept(Object payload) {
        loginController.handleLoginResult(session, (JSONObject) payload);
    }
}
