/*
 * Inherits the error code and type fields from WechatBaseModel.
 */
package tech.fenmeria.nvwawechat.model;

/**
 * Pay response.
 */
public class WechatPayModel extends WechatBaseModel {
    public String prepayId;
    public String returnKey;
    public String extData;
}
