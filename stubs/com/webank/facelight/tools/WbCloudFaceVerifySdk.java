/*
 * Stand-in for WeBank cloud face verification (com.webank.facelight; not served by Maven Central,
 * and it needs a camera and the vendor's service): the SDK entry. With no camera here no face can be checked: a session starts when the input is complete, and the check answers not verified, with the error saying so; nothing is sent anywhere.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Only one shared instance exists, and it keeps the InputData that initSdk last read from the
 * bundle's "inputData" entry; a missing entry or one of another type leaves it null, so the login
 * fails. Both entry points answer their listener through a post to the main looper rather than
 * inside the call. startWbFaceVeirifySdk reads no stored state and gives the same failed result
 * whether or not initSdk ran.
 */
public class WbCloudFaceVerifySdk {
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        @Override
        public String toString() {
            return "InputData{agreementNo=" + agreementNo + ", openApiAppId=" + openApiAppId + ", verifyMode=" + verifyMode + "}";
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        Object input = data != null ? data.getSerializable("inputData") : null;
        inputData = input instanceof InputData ? (InputData) input : null;
        final boolean complete = inputData != null && inputData.openApiAppId != null && inputData.agreementNo != null
                && inputData.openApiSign != null && inputData.verifyMode != null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000", "传入参数有误", "inputData incomplete"));
                }
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setLiveRate("");
                result.setSimilarity("");
                result.setUserImageString("");
                result.setError(new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41000", "无法打开摄像头", "no camera"));
                listener.onFinish(result);
            }
        });
    }
}
