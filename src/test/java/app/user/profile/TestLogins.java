package app.user.profile;

import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.chat.send.ChatSenderWithBindCheck;
import app.common.user.LongConnectionManager;
import app.im.base.ConversationListBean;
import app.im.sdk.callback.MessageCallback;
import app.crypto.rsa.RsaKeyStore;
import app.launcher.network.NetworkClients;
import app.listeners.json.JsonResultHandler;
import app.login.callback.CarrierEventHandler;
import app.login.callback.ItemResultCallback;
import app.login.callback.LifecycleEventHandler;
import app.push2.LubanCommClient;
import app.serviceinfo.ServiceInfoManager;
import app.user.client.UserSdk;
import app.user.profile.model.UserProfile;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;
import org.koin.core.context.GlobalContext;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.BackendServer;
import stubs.backend.ImHandlers;
import stubs.backend.UserHandlers;

/**
 * Set-up shared by the tests that need a logged-in user: the app's network and service-info config
 * pointed at the running backend stand-in, then an SMS-code login through ProfilePresenter, as the
 * login screen does it; and a peer on "another device" logging in straight against the stand-in.
 * With the long-link stand-in: the app started against both, the user joined to the link. Then main
 * and its tabs, and the waits every test uses (for what the app sets, never a fixed sleep). The tear-downs
 * that close what those start.
 */
public final class TestLogins {

    private TestLogins() {
    }

    public static void pointAtBackend(Application app) throws InterruptedException {
        pointConfigAtBackend(app);
        ProfilePresenter.getInstance().init(app);
    }

    /** The app's HTTP clients made afresh and its service-info config (process-wide) read from the backend stand-in. */
    public static void pointConfigAtBackend(Application app) throws InterruptedException {
        NetworkClients.refreshClient(app);
        ServiceInfoManager.getInstance().initialize(app, BackendServer.baseUrl());
        ServiceInfoManager.getInstance().applyConfig(BackendServer.baseUrl(), null);
        waitFor(() -> ServiceInfoManager.getInstance().getValue("PHONE_SEND_CODE").startsWith(BackendServer.baseUrl()));
    }

    /** Starts the backend stand-in on a free port and points the app at it; gives the app. */
    public static Application startBackend() throws Exception {
        BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        pointAtBackend(app);
        return app;
    }

    /** Logs the app's user out, stops the backend stand-in and Koin (the next test's app starts it again). */
    public static void stopBackend() {
        ProfilePresenter.getInstance().clear();
        BackendServer.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Tear-down of the tests that open the picture picker: logs the user out, stops Koin (the next test's app
     * starts it again) and clears the picker's double-open guard, which keeps the last open's device time that
     * the next test's device clock (started again) would stay behind.
     */
    public static void logOutAfterPicker() throws Exception {
        ProfilePresenter.getInstance().clear();
        GlobalContext.INSTANCE.stopKoin();
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Starts the app's SDKs as the splash's consent does, its service-info config read from the backend stand-in. */
    public static void startSdk(Application app) throws InterruptedException {
        ((RmApplication) app).initSdk(true);
        ServiceInfoManager.getInstance().applyConfig(BackendServer.baseUrl(), null);
        waitFor(() -> ServiceInfoManager.getInstance().getValue("PHONE_SEND_CODE").startsWith(BackendServer.baseUrl()));
    }

    /** Points the app at the backend stand-in, logs the phone's user in and marks the app started as the splash does. */
    public static UserProfile loginStarted(Application app, String phone) throws InterruptedException {
        pointAtBackend(app);
        UserProfile user = loginByPhone(phone);
        FeatureSwitches.appStarted = true;
        return user;
    }

    /**
     * Points the app at the backend stand-in; the phone's account completed its profile and passed real-name
     * certification on another device; logs it in here with the privacy terms agreed, ready for a cold start.
     */
    public static void loginCertified(Application app, String phone, String profile) throws Exception {
        pointAtBackend(app);
        String[] other = peerLogin(phone);
        post("USER_PROFILE_UPDATE?uid=" + other[0] + "&sid=" + other[1], profile);
        post("XIANGYUE_USER_ID_CARD_SUBMIT?uid=" + other[0] + "&sid=" + other[1], "{}");
        loginByPhone(phone);
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);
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

    /** Requests an email login code as the email login page does; waits until the stand-in has sent it. */
    public static void requestEmailCode(String email) throws InterruptedException {
        AtomicBoolean codeSent = new AtomicBoolean();
        UserSdk.getInstance().getEmailLoginCode(email, new CarrierEventHandler() {
            @Override
            public void onSuccess() {
                codeSent.set(true);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("code request failed: " + error.errorCode + " " + error.errorMessage);
            }
        });
        waitFor(codeSent::get);
    }

    /** Logs in with a code sent to the email (an account made by email has no phone bound); gives the login's data. */
    public static JsonElement loginByEmail(String email) throws InterruptedException {
        requestEmailCode(email);
        AtomicReference<JsonElement> login = new AtomicReference<>();
        UserSdk.getInstance().loginWithEmailCodeOnly(email, UserHandlers.lastCode(email), new JsonResultHandler() {
            @Override
            public void onSuccess(JsonElement result) {
                login.set(result);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("email login failed: " + error.errorCode + " " + error.errorMessage);
            }
        });
        waitFor(() -> login.get() != null);
        return login.get();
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

    /** Uploads a square of one colour as a picture and makes it the portrait of the session's user. */
    public static void uploadPortrait(String session, int color, int size) throws Exception {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/IMAGE_UPLOAD?sufix=png&" + session).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        String url;
        try (InputStream in = c.getInputStream()) {
            url = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("url").getAsString();
        }
        post("USER_PROFILE_UPDATE?" + session, "{\"portrait\":\"" + url + "\"}");
    }

    /**
     * Starts the backend stand-in joined to the long-link one, stores the link's public key where the app
     * keeps it, points the app at the backend and starts its SDKs as the splash's consent does.
     */
    public static void startWithLink(Application app, LongLinkServer link) throws Exception {
        BackendServer.start(0, link.getPort());
        trustLink(app, link);
        pointAtBackend(app);
        ((RmApplication) app).initSdk(true);
    }

    /**
     * Starts the stand-ins and the app, logs the phone's user in (the login joins the long link); gives its uid
     * once its link is logged in.
     */
    public static long loginWithLink(LongLinkServer link, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startWithLink(app, link);
        long uid = loginByPhone(phone).uid;
        waitInRealTime(() -> link.isLoggedIn(uid) && LubanCommClient.getInstance().isConnected());
        return uid;
    }

    /**
     * As loginWithLink, then as the login screen does: the IM listens on the long link, and the backend stand-in
     * pushes the IM messages it takes over that link.
     */
    public static long loginWithIm(LongLinkServer link, String phone) throws Exception {
        ImHandlers.longLink = link;
        long uid = loginWithLink(link, phone);
        LongConnectionManager.getInstance().subscribe();
        return uid;
    }

    /** The user sends the peer a text the way the chat screen sends it; gives it once stored with the server's id. */
    public static ConversationListBean sendText(long to, String words) throws InterruptedException {
        AtomicReference<ConversationListBean> sent = new AtomicReference<>();
        TextContent text = new TextContent();
        text.content = words;
        new ChatSenderWithBindCheck().onTextMessage(text, null, ProfilePresenter.getInstance().getUser(),
                new ChatComeParams(to, 1, "B", "", 0), new MessageCallback<ConversationListBean>() {
                    @Override
                    public void onSaved(ConversationListBean target) {
                        sent.set(target);
                    }

                    @Override
                    public void onSent(ConversationListBean target) {
                    }

                    @Override
                    public void onMessageFailure(int code, String desc, ConversationListBean target) {
                        fail("send failed: " + code + " " + desc);
                    }
                });
        waitFor(() -> sent.get() != null && sent.get().messageId > 0);
        return sent.get();
    }

    /** The peer sends a message of a content type (1 text, 2 picture by its address) from its device. */
    public static void peerSends(String[] peer, long to, int type, String words, int seq) throws Exception {
        JsonObject content = new JsonObject();
        content.addProperty("content", words);
        peerSends(peer, message(to, type, content, seq));
    }

    /** The body of a message to the user in a one-to-one conversation, as a device sends it. */
    public static JsonObject message(long to, int type, JsonObject content, int seq) {
        JsonObject body = new JsonObject();
        body.addProperty("target_id", to);
        body.addProperty("conversation_type", 1);
        body.addProperty("seq_id", seq);
        body.addProperty("type", type);
        body.add("content", content);
        return body;
    }

    /** The peer sends the message from its device (the server pushes it over the long link). */
    public static void peerSends(String[] peer, JsonObject body) throws Exception {
        post("IMCENTER_MESSAGE_V2_SEND?uid=" + peer[0] + "&sid=" + peer[1], body.toString());
    }

    /**
     * Tear-down of the long-link tests: closes the page (if one was opened), stops the app's long link, resets
     * the switches those tests set and stops both stand-ins.
     */
    public static void stopAll(ActivityController<?> controller, LongLinkServer link) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LubanCommClient.getInstance().stop(null);
        FeatureSwitches.appStarted = false;
        ImHandlers.longLink = null;
        BackendServer.stop();
        if (link != null) {
            link.stop();
        }
    }

    /** Stores the long-link stand-in's public key as the app keeps the server's key (prefs of that context). */
    public static void trustLink(Context context, LongLinkServer link) {
        context.getSharedPreferences(RsaKeyStore.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(RsaKeyStore.PUBLIC_KEY_KEY, link.rotatedPublicKey())
                .putInt(RsaKeyStore.PUBLIC_ID_KEY, link.publicId)
                .commit();
    }

    /** As the app does after a login: the IM listens on the long link, the link starts for the user; waits until it is logged in. */
    public static void joinLongLink(LongLinkServer link, long uid) throws InterruptedException {
        LongConnectionManager.getInstance().subscribe();
        LubanCommClient.getInstance().start(uid, (code, message, payload) -> { });
        waitFor(() -> link.isLoggedIn(uid));
    }

    /** Opens the main page as the splash does once the app has started (the stand-in asks for no real-name check). */
    public static ActivityController<MainActivity> openMain() {
        UserHandlers.needCert = false;
        FeatureSwitches.appStarted = true;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The dialog of the type that is showing now, if any. */
    public static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** Lays the view out on a 720 x 1280 screen, so that a list has made its rows. */
    /** The device reports an internet connection, which the web page checks before it opens. */
    public static void goOnline(Application app) {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Where the view is drawn in its window. */
    public static android.graphics.Rect drawnAt(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger's tap at the middle of the view where it shows on the screen (a view of no size can't be tapped). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a tab of the main page and gives the page it shows, or the page of that type the tab holds in its
     * pager (null if it shows no page of that type).
     */
    public static <T extends Fragment> T openTab(MainActivity main, int tabId, Class<T> page) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (page.isInstance(child)) {
                    return page.cast(child);
                }
            }
        }
        return null;
    }

    /** Waits for the next activity the app starts (an intent it hands to the system) and gives its intent. */
    public static Intent waitForStart(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start an activity of the given class, passing over the others it starts; gives its intent. */
    public static Intent waitForStart(Application app, Class<?> expected) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, Duration.ofMillis(100));
        assertNotNull(expected.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /** Waits for the app to start the page, then builds it from the app's intent (created, started, resumed). */
    public static <T extends Activity> ActivityController<T> openNext(Application app, Class<T> page) throws InterruptedException {
        return Robolectric.buildActivity(page, waitForStart(app, page)).setup();
    }

    /** The text of the last toast shown (its first text view), or null. */
    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null : textIn(toast.getView());
    }

    /** The first text in a view or its children, depth first, or null. */
    public static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Waits up to 30 s for what the app sets, running the main looper meanwhile; fails the test if it never comes. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, Duration.ZERO);
    }

    /** The same, the device clock moving by clockStep each round (for what the app times on SystemClock). */
    public static void waitFor(BooleanSupplier done, Duration clockStep) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("waited 30 s for a condition that never came");
            }
            if (clockStep.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
            Thread.sleep(50);
        }
    }

    private static long lastClockStep = System.nanoTime();

    /**
     * Waits up to 30 s, the device clock kept in step with real time: the long link times its retries on its
     * own executor in real time, then checks SystemClock (a retry that finds the clock behind is dropped).
     */
    public static void waitInRealTime(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("waited 30 s for a condition that never came");
            }
            clockStep();
        }
    }

    /** Lets the app run for a while, the device clock in step with real time, e.g. to take a login answer. */
    public static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            clockStep();
        }
    }

    /** Sleeps 50 ms, then moves the device clock by the real time gone since the last step. */
    private static void clockStep() throws InterruptedException {
        Thread.sleep(50);
        long now = System.nanoTime();
        long millis = Math.max(50, (now - lastClockStep) / 1_000_000);
        lastClockStep = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
