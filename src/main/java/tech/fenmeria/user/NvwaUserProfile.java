/*
 * Holds a user's profile fields, each defaulting to an empty string or zero gender, and serializes
 * itself to JSON with Gson, which uses the public field names as keys.
 */
package tech.fenmeria.user;

import com.google.gson.Gson;

import java.io.Serializable;

import app.riskcheck.ResponseData;

/**
 * 用户Profile
 */

public class NvwaUserProfile implements Serializable, ResponseData {

    public String birthday = "";
    public int gender = 0;
    public String location = "";
    public String nick = ""; //昵称
    public String portrait = "";
    public String big_portrait = "";

    public NvwaUserProfile() {
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
