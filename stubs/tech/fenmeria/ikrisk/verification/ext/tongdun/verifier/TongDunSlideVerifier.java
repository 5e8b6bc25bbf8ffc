package tech.fenmeria.ikrisk.verification.ext.tongdun.verifier;

/**
 * Stand-in for the risk-control SDK's slider verifier (see IKRisk); with no slider to show, it
 * reports a failed verification.
 */
public class TongDunSlideVerifier {

    public void verify(TongDunSlideVerifyCallback callback) {
        callback.a(-1, "slider verification unavailable");
    }
}
