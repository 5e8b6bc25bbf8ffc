/*
 * String constants naming verification kinds; the annotation is kept only in source, not at
 * runtime.
 */
package app.risk.verify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerifyType {
    String SMS = "sms";
    String SLIDER = "slider";
    String TX_FACE = "tx_face";
}
