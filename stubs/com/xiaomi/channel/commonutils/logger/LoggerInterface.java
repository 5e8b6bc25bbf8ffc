/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush; not served by Maven Central, and it needs Xiaomi's
 * system push service): the SDK logger hook.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
