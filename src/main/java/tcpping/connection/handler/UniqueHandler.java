package tcpping.connection.handler;

/**
 * 消息处理器的标记接口
 */
public interface UniqueHandler {
}
