/*
 * Stand-in for NetEase HTProtect (the anti-cheat SDK is not served by Maven Central and works
 * natively). A plain stand-in that lets the code run: no device checks are made and no service is
 * reached; a token request answers OK with a fresh opaque token made here, which the app passes on
 * to its own backend as it would the real one.
 */
package com.netease.htprotect;

import com.netease.htprotect.result.AntiCheatResult;

import java.util.UUID;

public final class HTProtect {
    private HTProtect() {
    }

    public static AntiCheatResult getToken(int timeout, String businessId) {
        return new AntiCheatResult(AntiCheatResult.OK, UUID.randomUUID().toString().replace("-", ""));
    }
}
