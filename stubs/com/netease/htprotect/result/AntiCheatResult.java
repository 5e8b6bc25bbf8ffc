/*
 * Stand-in for NetEase HTProtect's AntiCheatResult (the anti-cheat SDK is not served by Maven
 * Central and works natively): the answer to a token request.
 */
package com.netease.htprotect.result;

public class AntiCheatResult {
    public static final int OK = 200;
    public static final int SEND_TIMEOUT = 201;
    public static final int INIT_FAILED = 202;

    public int code;
    public String codeStr;
    public String token;

    public AntiCheatResult(int code, String token) {
        this.code = code;
        this.codeStr = String.valueOf(code);
        this.token = token;
    }
}
