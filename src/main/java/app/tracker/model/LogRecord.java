package app.tracker.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * One tracked event as it is stored and sent: a JSON line of the md_* fields.
 */
public class LogRecord {
    private static final Gson GSON = new Gson();

    public HashMap<String, Object> md_einfo;
    public String md_eid;
    public String md_etype;
    public String md_etime;
    public String md_userid;
    public String md_mod;
    public String md_path;
    public String md_session;
    public String md_chk;
    public String md_logid;

    public String toJson() {
        return GSON.toJson(this);
    }

    @Nullable
    public static LogRecord fromJson(@Nullable String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, LogRecord.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Clears every field before the record goes back to its pool. */
    public void reset() {
        md_einfo = null;
        md_eid = null;
        md_etype = null;
        md_etime = null;
        md_userid = null;
        md_mod = null;
        md_path = null;
        md_session = null;
        md_chk = null;
        md_logid = null;
    }
}
