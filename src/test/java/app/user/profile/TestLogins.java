package app.user.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.launcher.network.NetworkClients;
import app.login.callback.ItemResultCallback;
import app.login.callback.LifecycleEventHandler;
import app.serviceinfo.ServiceInfoManager;
import app.user.profile.model.UserProfile;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

/**
 * Set-up shared by the tests that need a logged-in user: the app's network and service-info config
 * pointed at the running backend stand-in, then an SMS-code login through ProfilePresenter, as the
 * login screen does it; and a peer on "another device" logging in straight against the stand-in.
 */
public final class TestLogins {

    private TestLogins() {
    }

    public static void pointAtBackend(Application app) throws InterruptedException {
        NetworkClients.refreshClient(app);
        ServiceInfoManager.getInstance().initialize(app, BackendServer.baseUrl());
        ServiceInfoManager.getInstance().applyConfig(BackendServer.baseUrl(), null);
        waitFor(() -> ServiceInfoManager.getInstance().getValue("PHONE_SEND_CODE").startsWith(BackendServer.baseUrl()));
        ProfilePresenter.getInstance().init(app);
    }

    /** Requests a code for the phone, waits until the app holds its request id, logs in with it. */
    public static UserProfile loginByPhone(String phone) throws InterruptedException {
        ProfilePresenter presenter = ProfilePresenter.getInstance();
        AtomicBoolean codeSent = new AtomicBoolean();
        presenter.setAccountInfo("86", phone, new LifecycleEventHandler() {
            public void onSuccess() {
                codeSent.set(true);
            }

            public void onFailure(ErrorInfo error) {
            }
        });
        waitFor(codeSent::get);
        AtomicReference<UserProfile> user = new AtomicReference<>();
        presenter.loginByPhone("86", phone, UserHandlers.lastCode(phone), new ItemResultCallback<UserProfile>() {
            public void onSuccess2(UserProfile profile) {
                user.set(profile);
            }

            public void onFailure(ErrorInfo error) {
            }
        });
        waitFor(() -> user.get() != null);
        return user.get();
    }

    /** Another device's phone login straight against the backend: {uid, sid}. */
    public static String[] peerLogin(String phone) throws Exception {
        post("PHONE_SEND_CODE?phone=" + phone, "{}");
        JsonObject d = post("ACCOUNT_PHONE_LOGIN?phone=" + phone + "&code=" + UserHandlers.lastCode(phone), "{}");
        return new String[]{d.get("uid").getAsString(), d.get("sid").getAsString()};
    }

    public static JsonObject post(String keyAndQuery, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/" + keyAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(reply.toString(), 0, reply.get("dm_error").getAsInt());
            return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
