/*
 * Stand-in for Tencent Matrix's IDynamicConfig (Matrix is not served by Maven Central): the
 * app's lookup of tuning values (the callers' obfuscated a/b/c are these get overloads).
 */
package com.tencent.mrs.plugin;

public interface IDynamicConfig {
    String get(String key, String defStr);

    int get(String key, int defInt);

    long get(String key, long defLong);

    boolean get(String key, boolean defBool);

    float get(String key, float defFloat);
}
