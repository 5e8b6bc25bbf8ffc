/*
 * Stand-in for MMKV's MMKVLogLevel (MMKV's store is native and cannot run here).
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
