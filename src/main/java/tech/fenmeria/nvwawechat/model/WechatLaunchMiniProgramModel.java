package tech.fenmeria.nvwawechat.model;

/**
 * Mini program launch response.
 */
public class WechatLaunchMiniProgramModel extends WechatBaseModel {
    public String extMsg;
}
