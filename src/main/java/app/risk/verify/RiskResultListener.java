/*
 * Delivers a LoginUserModel subtype on success, or an error code and message.
 */
package app.risk.verify;

import app.user.model.LoginUserModel;

public interface RiskResultListener<T extends LoginUserModel> {
    void onSuccess(T loginUserModel);

    void onError(int errCode, String errMsg);
}
