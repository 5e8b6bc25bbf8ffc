/*
 * Stand-in for MMKV's MMKVRecoverStrategic (MMKV's store is native and cannot run here).
 */
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
