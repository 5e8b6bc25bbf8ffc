/*
 * Holds a digest string and the server list read from the "server" JSON field, and can make a copy
 * whose list holds a clone of each entry.
 */
package app.serviceinfo.model;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ServersModel implements Cloneable {
    @SerializedName("md5")
    public String md5 = "";

    @SerializedName("server")
    public List<ServerModel> servers = new ArrayList<>();

    @Override
    @NonNull
    public String toString() {
        return "ServersModel{" +
                "md5='" + md5 + '\'' +
                ", servers=" + servers +
                '}';
    }


    @NonNull
    @Override
    public ServersModel clone() {
        // The new instance starts with an empty list, so copying a null list leaves the copy with
        // an empty list rather than null.
        ServersModel clone = new ServersModel();
        clone.md5 = this.md5;
        if (this.servers != null) {
            if (clone.servers == null) {
                clone.servers = new ArrayList<>();
            }
            // Each entry is cloned, so editing an entry in the copy leaves the original untouched;
            // a null element would throw on clone.
            for (ServerModel model : servers) {
                final ServerModel serverModel1 = model.clone();
                clone.servers.add(serverModel1);
            }
        }

        return clone;
    }
}
