package tech.fenmeria.nvwawechat.model;

/**
 * Share (SendMessageToWX) response.
 */
public class WechatSendMessageToWxModel extends WechatBaseModel {
}
