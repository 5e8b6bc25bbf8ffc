/*
 * Stand-in for WeBank's wehttp (com.webank.mbank.wehttp, a thin wrapper over OkHttp; not served by
 * Maven Central): log levels.
 */
package com.webank.mbank.wehttp;

public class WeLog {
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }
}
