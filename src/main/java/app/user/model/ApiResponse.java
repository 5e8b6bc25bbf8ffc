/*
 * Reply envelope whose data is a bind status with a phone, a country code, an update flag and a
 * bind flag; success means dm_error is zero.
 */
package app.user.model;

import app.riskcheck.ResponseData;

public class ApiResponse implements ResponseData {
    public int dm_error;
    public String error_msg;
    public BindStatus data;
    public boolean isSuccess(){
        return this.dm_error==0;
    }
    public class BindStatus implements ResponseData {
        public String phone;
        public String country_code;
        public int can_update;
        public boolean bind;
    }
}
