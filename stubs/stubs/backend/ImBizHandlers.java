package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

/**
 * Stand-in for the backend endpoints of the IM business screens (report a user): the report
 * categories the server offers and the reports users file, kept in memory.
 */
public final class ImBizHandlers {

    /** The report categories: id and name. */
    static final String[][] REPORT_TYPES = {{"1", "色情低俗"}, {"2", "广告骚扰"}, {"3", "诈骗"}, {"4", "辱骂"}, {"5", "其他"}};

    /** Reports filed: reporter, target, category ids, description. */
    public static final List<JsonObject> REPORTS = new CopyOnWriteArrayList<>();

    private ImBizHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("XIANGYUE_USER_REPORT_TYPE_LIST", ImBizHandlers::reportTypes);
        h.put("XIANGYUE_USER_REPORT", ImBizHandlers::report);
    }

    private static JsonObject reportTypes(Req req) throws Exception {
        req.requireUid();
        JsonArray list = new JsonArray();
        for (String[] type : REPORT_TYPES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(type[0]));
            o.addProperty("name", type[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.ok(data);
    }

    /** Files a report: a target and at least one known category are required, the description is at most 100 characters. */
    private static JsonObject report(Req req) throws Exception {
        long uid = req.requireUid();
        long target = req.longParam("id");
        String typeIds = req.param("type_ids");
        String desc = req.param("desc");
        if (target == 0 || typeIds == null || typeIds.isEmpty()) {
            return BackendServer.error(400, "请选择举报类型");
        }
        for (String id : typeIds.split(",")) {
            int n = Integer.parseInt(id.trim());
            if (n < 1 || n > REPORT_TYPES.length) {
                return BackendServer.error(400, "举报类型不存在");
            }
        }
        if (desc != null && desc.length() > 100) {
            return BackendServer.error(400, "描述不能超过100字");
        }
        JsonObject report = new JsonObject();
        report.addProperty("uid", uid);
        report.addProperty("target", target);
        report.addProperty("type_ids", typeIds);
        report.addProperty("desc", desc == null ? "" : desc);
        REPORTS.add(report);
        return BackendServer.ok(new JsonObject());
    }
}
