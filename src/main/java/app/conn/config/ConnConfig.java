package app.conn.config;

/**
 * 全局连接器配置
 */
public class ConnConfig {

    /** 连接器类型 */
    public static final String PROTOCOL = "tcp";

}
