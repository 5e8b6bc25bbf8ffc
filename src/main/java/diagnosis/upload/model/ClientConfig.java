/*
 * Gson model of a client_config payload, shaped as {"category":{"action":...,"path":...}}.
 */
package diagnosis.upload.model;

import com.google.gson.annotations.SerializedName;

public class ClientConfig {
    @SerializedName("category")
    public Category category;

    public static class Category {
        @SerializedName("action")
        public String action;
        @SerializedName("path")
        public String path;
    }
}
