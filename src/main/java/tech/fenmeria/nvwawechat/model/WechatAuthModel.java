/*
 * Extends WechatBaseModel, so the error code, open id and type come with these fields.
 */
package tech.fenmeria.nvwawechat.model;

/**
 * Authorization response (SendAuth).
 */
public class WechatAuthModel extends WechatBaseModel {
    public String code;
    public String state;
    public String country;
    public String lang;
    public String url;
}
