/*
 * Carries its subscription fields on top of WechatBaseModel's error and type fields.
 */
package tech.fenmeria.nvwawechat.model;

/**
 * Subscribe message response.
 */
public class WechatSubscribeMsgModel extends WechatBaseModel {
    public String templateId;
    public String action;
    public String reserved;
    public int scene;
}
