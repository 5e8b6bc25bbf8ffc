package tech.fenmeria.nvwawechat.model;

/**
 * Fields shared by every WeChat response.
 */
public class WechatBaseModel  {
    public String errStr;
    public int errCode;
    public String openId;
    public int type;
    public String transaction;
}
