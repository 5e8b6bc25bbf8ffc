package tech.fenmeria.nvwawechat.model;

/**
 * Business web view response.
 */
public class WechatOpenBusinessWebviewModel extends WechatBaseModel {
    public int businessType;
    public String resultInfo;
}
