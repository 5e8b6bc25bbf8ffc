package app.serviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.serviceinfo.model.ServerModel;
import app.serviceinfo.model.ServersModel;
import app.serviceinfo.model.ServiceInfoModel;

/**
 * An entry without a key is skipped with a logged note, and the entries after it still reach the
 * cache, also when its URL holds a percent-encoded character.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceInfoCacheTest {

    @Test
    public void entryWithoutKeyIsSkippedAndTheRestIsCached() {
        ServiceInfoModel model = new ServiceInfoModel();
        model.data = new ServersModel();
        model.data.servers.add(server("", "http://127.0.0.1:18080/share?to=a%2Fb"));
        model.data.servers.add(server("GIFT_WALL_LIST", "http://127.0.0.1:18080/gift/wall"));
        ServiceInfoCache cache = new ServiceInfoCache(null, null, "http://127.0.0.1:18080");

        ServiceInfoCache.applyModelUpdate(cache, model);

        assertEquals("http://127.0.0.1:18080/gift/wall", cache.kvCache.get("GIFT_WALL_LIST"));
    }

    private static ServerModel server(String key, String url) {
        ServerModel server = new ServerModel();
        server.key = key;
        server.url = url;
        return server;
    }
}
