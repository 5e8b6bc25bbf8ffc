package autotrack.behavior;

/**
 * Reports foreground and background switches. The implementation keeps one listener key, so a
 * second startMonitor call replaces the first.
 */
public interface BehaviorMonitor {

    interface Callback2 {

        /**
         * 当应用前后台状态发生改变时回调
         * @param toBackground 应用进入后台时为true, 应用回到前台时为false
         */
        void onStateChanged(boolean toBackground);
    }

    /**
     * 开始监听应用前后台行为变化
     * @param callback 监听到前后台行为变化时的回调
     */
    void startMonitor(Callback2 callback);

    /**
     * 停止监听应用前后台行为
     */
    void stopMonitor();
}
