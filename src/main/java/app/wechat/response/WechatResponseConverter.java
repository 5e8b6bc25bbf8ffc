/*
 * Turns a raw SDK response into the module's model for its type. The response's type number
 * selects a model from MODEL_REGISTRY, and the common error, openId, type and transaction fields
 * are copied in. Type-specific fields are then copied for the auth, mini program, business
 * webview, pay and subscribe message replies. Types missing from the registry give null, which the
 * dispatcher logs and drops. Each type has one shared model instance, so the same object is filled
 * and returned for every response of that type.
 */
package app.wechat.response;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

import tech.fenmeria.nvwawechat.model.WechatAuthModel;
import tech.fenmeria.nvwawechat.model.WechatBaseModel;
import tech.fenmeria.nvwawechat.model.WechatLaunchMiniProgramModel;
import tech.fenmeria.nvwawechat.model.WechatOpenBusinessWebviewModel;
import tech.fenmeria.nvwawechat.model.WechatOpenCustomerServiceChatModel;
import tech.fenmeria.nvwawechat.model.WechatPayModel;
import tech.fenmeria.nvwawechat.model.WechatSendMessageToWxModel;
import tech.fenmeria.nvwawechat.model.WechatSubscribeMsgModel;

/**
 * 微信响应模型转换器.
 */
public class WechatResponseConverter {

    /**
     * 响应类型映射表，目前共 7 种类型.
     */
    public static final Map<Integer, WechatBaseModel> MODEL_REGISTRY = new HashMap<>();

    static {
        // Seven types are registered, each bound to a single model instance that is created here
        // and mutated on every conversion; a caller that keeps a returned model sees it change
        // when the next response of that type arrives.
        MODEL_REGISTRY.put(1, new WechatAuthModel());
        MODEL_REGISTRY.put(19, new WechatLaunchMiniProgramModel());
        MODEL_REGISTRY.put(25, new WechatOpenBusinessWebviewModel());
        MODEL_REGISTRY.put(37, new WechatOpenCustomerServiceChatModel());
        MODEL_REGISTRY.put(5, new WechatPayModel());
        MODEL_REGISTRY.put(2, new WechatSendMessageToWxModel());
        MODEL_REGISTRY.put(18, new WechatSubscribeMsgModel());
    }

    /**
     * 转换响应模型.
     *
     * @param resp 微信原始响应
     * @return 分发模型, 不支持的类型返回 null
     */
    public static WechatBaseModel convertResponse(BaseResp resp) {
        // A null resp throws here; a type not among the seven keys returns null at the end.
        WechatBaseModel model = MODEL_REGISTRY.get(resp.getType());
        if (model != null) {
            model.errStr = resp.errStr;
            model.errCode = resp.errCode;
            model.openId = resp.openId;
            model.type = resp.getType();
            model.transaction = resp.transaction;
            // Each cast below assumes the response object's class matches its registered type; for
            // example, a type 1 response must be a SendAuth.Resp, or the cast throws
            // ClassCastException.
            if (model instanceof WechatAuthModel) {
                SendAuth.Resp response = (SendAuth.Resp) resp;
                WechatAuthModel authModel = (WechatAuthModel) model;
                // The auth branch copies the code and state, which onAuthResponse needs for the
                // state check and the success result.
                authModel.code = response.code;
                authModel.state = response.state;
                authModel.country = response.country;
                authModel.lang = response.lang;
                authModel.url = response.url;
            } else if (model instanceof WechatLaunchMiniProgramModel) {
                WXLaunchMiniProgram.Resp response = (WXLaunchMiniProgram.Resp) resp;
                WechatLaunchMiniProgramModel launchMiniProgramModel = (WechatLaunchMiniProgramModel) model;
                launchMiniProgramModel.extMsg = response.extMsg;
            } else if (model instanceof WechatOpenBusinessWebviewModel) {
                WXOpenBusinessWebview.Resp response = (WXOpenBusinessWebview.Resp) resp;
                WechatOpenBusinessWebviewModel webviewModel = (WechatOpenBusinessWebviewModel) model;
                webviewModel.businessType = response.businessType;
                webviewModel.resultInfo = response.resultInfo;
            } else if (model instanceof WechatPayModel) {
                PayResp response = (PayResp) resp;
                WechatPayModel payModel = (WechatPayModel) model;
                payModel.prepayId = response.prepayId;
                payModel.returnKey = response.returnKey;
                payModel.extData = response.extData;
            } else if (model instanceof WechatSubscribeMsgModel) {
                SubscribeMessage.Resp response = (SubscribeMessage.Resp) resp;
                WechatSubscribeMsgModel subscribeMsgModel = (WechatSubscribeMsgModel) model;
                subscribeMsgModel.templateId = response.templateID;
                subscribeMsgModel.action = response.action;
                subscribeMsgModel.reserved = response.reserved;
                subscribeMsgModel.scene = response.scene;
            }
            // Models matched by no branch carry only the common fields.
            return model;
        }
        return null;
    }
}
