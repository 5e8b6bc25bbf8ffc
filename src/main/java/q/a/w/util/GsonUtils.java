package q.a.w.util;

import com.google.gson.Gson;

import app.json.Jsons;

/**
 * Json工具类
 */
@Deprecated
public class GsonUtils {

    /**
     * Delegates to Jsons.getGson(); new code can call that directly.
     */
    public static Gson getGson(){
        return Jsons.getGson();
    }

}
