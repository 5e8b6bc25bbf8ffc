/*
 * Stand-in for MMKV's MMKVHandler (MMKV's store is native and cannot run here): the app's answer
 * to file errors and its log sink.
 */
package com.tencent.mmkv;

public interface MMKVHandler {
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
