/*
 * Stand-in for WeBank cloud face verification (com.webank.facelight; not served by Maven Central,
 * and it needs a camera and the vendor's service): told whether the SDK session started.
 */
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
