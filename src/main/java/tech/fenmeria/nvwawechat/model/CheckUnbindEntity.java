package tech.fenmeria.nvwawechat.model;

/**
 * Whether WeChat may be unbound, with the server's message.
 */
public class CheckUnbindEntity  {
    public boolean canUnbind;
    public String msg;
}
