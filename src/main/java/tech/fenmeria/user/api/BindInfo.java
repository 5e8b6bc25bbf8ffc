package tech.fenmeria.user.api;

import java.io.Serializable;

import app.riskcheck.ResponseData;

/**
 * One account binding of the user (bind_info): the platform ("phone", "weixin", "email" …) and
 * its id on that platform.
 */
public class BindInfo implements Serializable, ResponseData {
    public String plat;
    public String unionid;
}
