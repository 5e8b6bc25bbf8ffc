/*
 * A url and key pair, bound by Gson to the JSON fields of the same names, with value equality,
 * readable text and copying.
 */
package app.serviceinfo.model;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

public class ServerModel implements Cloneable {
    @SerializedName("url")
    public String url = "";

    @SerializedName("key")
    public String key = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ServerModel.class != o.getClass()) {
            return false;
        }

        ServerModel that = (ServerModel) o;

        // Both fields are compared null-safely, and a null field only equals a null field.
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the key, which is consistent with equals because equal objects share a key;
        // entries that differ only in url share a hash.
        return key != null ? key.hashCode() : 0;
    }

    @Override
    @NonNull
    public String toString() {
        return "ServerModel{" +
                "url='" + url + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

    @Override
    @NonNull
    public ServerModel clone() {
        ServerModel clone;
        try {
            // The copy shares the same String references, which are immutable.
            clone = (ServerModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Copy by hand if the default clone is not supported.
            clone = new ServerModel();
            clone.key = key;
            clone.url = url;
        }

        return clone;
    }
}
