package sdk.modules.app.network.http;

import java.lang.reflect.Field;
import java.util.Map;

import network.request.IRequestBuilder;

/**
 * Stand-in for the ingkee network SDK's parameter helper (not served): a request entity field marked
 * with IRequestBuilder.ParamBind is also sent under each name its bind lists.
 */
public final class RequestParamUtils {
    private RequestParamUtils() {
    }

    public static void toSignParams(String url, Map<String, Field> entityMap, Map<String, Object> params) {
        if (entityMap == null || params == null) {
            return;
        }
        for (Map.Entry<String, Field> item : entityMap.entrySet()) {
            IRequestBuilder.ParamBind bind = item.getValue().getAnnotation(IRequestBuilder.ParamBind.class);
            Object value = params.get(item.getKey());
            if (bind == null || value == null) {
                continue;
            }
            for (String name : bind.bind()) {
                if (!name.isEmpty()) {
                    params.put(name, value);
                }
            }
        }
    }
}
