package app.util;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 播放模式: 1 模式一, 2 模式二
 */
public class PlayMode {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Starts in MODE_TWO. setMode stores any int, and for a value other than 1 or 2 both isModeOne
     * and isModeTwo return false.
     */
    public static int mode = MODE_TWO;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 判断是否为模式一
     *
     * @return true 模式一, false 模式二
     */
    public static boolean isModeOne() {
        return mode == MODE_ONE;
    }

    /**
     * 判断是否为模式二
     *
     * @return true 模式二, false 模式一
     */
    public static boolean isModeTwo() {
        return mode == MODE_TWO;
    }


    /**
     * 设置播放模式
     * @param playMode  播放模式, 1 设置为模式一, 2 设置为模式二
     */
    public static void setMode(int playMode) {
        PlayMode.mode = playMode;
    }
}
