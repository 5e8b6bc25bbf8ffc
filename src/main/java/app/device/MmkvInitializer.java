package app.device;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.log.IkLog;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

/**
 * MMKV 初始化
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MmkvInitializer {
    /**
     * 初始化 MMKV，仅在 MMKV 尚未初始化时执行
     * @return true 表示本次执行了初始化, false 表示已初始化过或初始化出错
     */
    public static synchronized boolean initialize(@NonNull final Context context) {
        try {
            // Everything below runs only while MMKV.getRootDir() returns null; otherwise false is returned
            // and nothing changes. The method is synchronized so two callers cannot both pass this
            // check.
            if (MMKV.getRootDir() == null) {
                try {
                    MMKV.initialize(context, new MMKV.LibLoader() {
                        @Override
                        public void loadLibrary(String s) {
                            ReLinker.loadLibrary(context, s);
                        }
                    });
                } catch (Throwable e) {
                    // ReLinker 方式初始化失败时改用兼容方式初始化
                    IkLog.info(String.format("使用ReLinker方式初始化MMKV失败, 将使用兼容方式进行初始化, e = %s", e));
                    try {
                        MMKV.initialize(context);
                    } catch (Throwable t) {
                        IkLog.error(String.format("MMKV初始化失败, e=%s", t));
                        return false;
                    }
                }
                // Reached only when one of the setup attempts above succeeded. The handler is then
                // installed and true returned.
                MMKV.registerHandler(new MMKVHandler() {
                    @Override
                    public void mmkvLog(MMKVLogLevel level, String file, int line, String funcname, String message) {
                        // A null level is dropped. A level outside the four cases below is
                        // formatted but not logged.
                        if (level == null) {
                            return;
                        }

                        String formatMsg = String.format("MMKV LOG:  file=%s, line=%s, func=%s, msg=%s", file,
                                line, funcname, message);
                        switch (level) {
                            case LevelDebug:
                                IkLog.debug(formatMsg);
                                break;
                            case LevelInfo:
                                IkLog.info(formatMsg);
                                break;
                            case LevelWarning:
                                IkLog.warn(formatMsg);
                                break;
                            case LevelError:
                                IkLog.error(formatMsg);
                                break;
                        }
                    }

                    @Override
                    public boolean wantLogRedirecting() {
                        return true;
                    }

                    @Override
                    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                        return MMKVRecoverStrategic.OnErrorDiscard;
                    }

                    @Override
                    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                        return MMKVRecoverStrategic.OnErrorDiscard;
                    }
                });

                return true;
            }
        } catch (Throwable throwable) {
            // Only a throw outside the two guarded setup calls lands here, for example from
            // MMKV.getRootDir() or MMKV.registerHandler().
            TrackLogger.info("mmkv init failed: " + throwable);
            return false;
        }
        return false;
    }
}
