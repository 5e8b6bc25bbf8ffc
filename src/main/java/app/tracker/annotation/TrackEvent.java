package app.tracker.annotation;

import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tech.fenmeria.tracker.model.LogType;
import tech.fenmeria.tracker.model.TrackerPriority;

/**
 * 埋点事件注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackEvent {
    /**
     * 事件Id
     * @return event id
     */
    @NonNull
    String md_eid();

    /**
     * 日志类型
     * @return 日志类型
     */
    @NonNull
    LogType md_etype();

    /**
     * 是否需要携带页面路径
     * @return 布尔值
     */
    boolean needMdPath() default true;


    /**
     * 是否进行实时发送
     * @return 布尔值
     */
    boolean isRealTime() default false;

    /**
     * @return 优先级
     */
    @NonNull
    TrackerPriority md_priority() default TrackerPriority.Normal;
}
