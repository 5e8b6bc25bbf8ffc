/*
 * Source-only annotation whose int constants give the allowed channel type values for annotated
 * fields, parameters and type parameters.
 */
package push.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Info</p>
 * 消息通道类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE_PARAMETER, ElementType.FIELD, ElementType.PARAMETER})
public @interface PushChannelType {
    int CHANNEL_TYPE_2 = 2;
    int CHANNEL_TYPE_3 = 3;
    int CHANNEL_TYPE_6 = 6;
    int CHANNEL_TYPE_8 = 8;
    int CHANNEL_TYPE_9 = 9;
    int CHANNEL_TYPE_10 = 10;
    int CHANNEL_TYPE_14 = 14;
}
