package tech.fenmeria.ikrisk.verification.ext.tongdun;

/**
 * Stand-in for the risk-control SDK's slider extension (see IKRisk): the app probes for this class
 * to know that the slider check is available; IKRisk then hands out the slider verifier.
 */
public final class TongDunSlideVerifierExtension {
    private TongDunSlideVerifierExtension() {
    }
}
