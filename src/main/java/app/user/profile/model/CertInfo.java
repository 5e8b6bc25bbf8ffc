/*
 * Certification flags, which ProfilePresenter treats as certified when they equal 1, plus a
 * certification time.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class CertInfo implements ResponseData{
    public int is_name_cert; // 是否实名
    public int is_id_card_cert; // 是否身份证认证
    public int is_cert;
    public String cert_time;
}
