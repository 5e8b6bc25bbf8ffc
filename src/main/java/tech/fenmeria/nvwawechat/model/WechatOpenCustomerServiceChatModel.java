package tech.fenmeria.nvwawechat.model;

/**
 * Customer service chat response.
 */
public class WechatOpenCustomerServiceChatModel extends WechatBaseModel {
}
