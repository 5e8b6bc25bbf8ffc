package tech.fenmeria.ikrisk;

import tech.fenmeria.ikrisk.verification.ext.tongdun.verifier.TongDunSlideVerifier;
import tech.fenmeria.ikrisk.whitewashing.abstraction.WhitewashCallback;
import tech.fenmeria.ikrisk.whitewashing.abstraction.WhitewashRequest;

/**
 * Stand-in for the risk-control SDK (IKRisk: man-machine slider verification and account
 * "whitewash"), an anti-cheat service that can't be had here. Its one man-machine verifier is the
 * slider (TongDunSlideVerifier); every whitewash is turned down, so a request flagged for it fails as
 * it would without the SDK.
 */
public class IKRisk {
    private static final IKRisk INSTANCE = new IKRisk();

    public static IKRisk getInstance() {
        return INSTANCE;
    }

    public <T> T findManMachineVerifier(Class<T> type) {
        return type == TongDunSlideVerifier.class ? type.cast(new TongDunSlideVerifier()) : null;
    }

    public void whitewash(WhitewashRequest request, WhitewashCallback callback) {
        callback.a(-1, "risk service unavailable");
        callback.c(-1, "risk service unavailable");
    }
}
