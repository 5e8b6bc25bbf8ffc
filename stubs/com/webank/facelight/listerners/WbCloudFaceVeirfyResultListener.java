/*
 * Stand-in for WeBank cloud face verification (com.webank.facelight; not served by Maven Central,
 * and it needs a camera and the vendor's service): told the outcome of the face check.
 */
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
