/*
 * Ends the running process as soon as this class is loaded.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

public class MarqueenViewExit {
    // 类加载时即结束进程
    static {
        System.exit(0);
    }
}
