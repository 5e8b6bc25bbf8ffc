/*
 * Stand-in for WeBank cloud face verification (com.webank.facelight; not served by Maven Central,
 * and it needs a camera and the vendor's service): the check modes.
 */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        NUM, ACT, REFLECTION
    }
}
