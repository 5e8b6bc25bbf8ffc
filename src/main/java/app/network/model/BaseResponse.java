/*
 * Gson-mapped response envelope carrying an error message and a numeric error code.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("error_msg")
    public String error_msg;

    @SerializedName("dm_error")
    public int dm_error;

    // dm_error 0 means success
    public boolean isSuccess() {
        // A missing dm_error key keeps the int default 0, which reads as success.
        return dm_error == 0;
    }
}
