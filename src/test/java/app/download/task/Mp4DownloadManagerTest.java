/*
 * Drives Mp4DownloadManager's DownloadEmitter against a local HttpServer bound to a free port, and
 * its download and isDownloading pair against a port with no listener. Each server test points
 * AppContext at the Robolectric application before touching CACHE_DIR, because the cache path
 * depends on that context. It then builds a DownloadTask for the server's url, subscribes to the
 * emitter (blocking, or through a TestObserver), and checks the cached file. Each server is
 * stopped in finally, so a failed assertion does not leave it bound.
 */
package app.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.support.AppContext;
import io.reactivex.Observable;

/**
 * A partly downloaded file whose total size the server did not give is resumed from its end: the
 * request asks for the rest, which is appended to the bytes already there. A server's error answer
 * is reported as a failure and saves nothing; a download that fails is no longer counted as running,
 * so it can be asked for again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp4DownloadManagerTest {

    @Test
    public void resumeOfAFileOfUnknownSizeAppendsOnlyTheRest() throws Exception {
        byte[] body = "0123456789".getBytes(StandardCharsets.UTF_8);
        // A server that honours a well-formed byte range and sends the whole body otherwise,
        // without a length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // With no Range header the matcher gets an empty string, which does not match and
            // leaves from at 0. A header of "bytes=4-" gives from = 4.
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            int from = m.matches() ? Integer.parseInt(m.group(1)) : 0;
            // A length of 0 makes the answer chunked with no Content-Length, so the client cannot
            // learn the total size. A range start above zero is answered 206 Partial Content,
            // anything else 200.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, 0);
            // For from = 4 this writes body[4..9], the six bytes "456789".
            exchange.getResponseBody().write(body, from, body.length - from);
            exchange.close();
        });
        server.start();
        try {
            AppContext.setContext(RuntimeEnvironment.getApplication());
            File file = new File(Mp4DownloadManager.CACHE_DIR, "v.mp4");
            file.getParentFile().mkdirs();
            // The four bytes written here and setDownloadedSize(4) below describe the same partial
            // file. Four old bytes plus the six sent for bytes=4- make the ten checked at the end.
            Files.write(file.toPath(), "0123".getBytes(StandardCharsets.UTF_8));
            DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4");
            task.setFileName("v.mp4");
            task.setTotalSize(DownloadTask.UNKNOWN_SIZE);
            task.setDownloadedSize(4);

            // blockingSubscribe runs the emitter and returns only once it has ended, so the file
            // is complete when it is read next.
            Observable.create(Mp4DownloadManager.getInstance().new DownloadEmitter(task)).blockingSubscribe();

            assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anErrorAnswerIsReportedAndNothingIsSaved() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gone.mp4", exchange -> {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            // A 404 answer that carries a body. That body must not end up in the cache file.
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AppContext.setContext(RuntimeEnvironment.getApplication());
            File file = new File(Mp4DownloadManager.CACHE_DIR, "gone.mp4");
            // Deleting first means the final exists check shows that this download wrote nothing,
            // rather than that no earlier file happened to be there.
            file.delete();
            DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/gone.mp4");
            task.setFileName("gone.mp4");
            task.setTotalSize(DownloadTask.UNKNOWN_SIZE);

            // The emitter runs during subscribe, so by the time assertError looks, the
            // TestObserver has already recorded whether an IOException arrived.
            Observable.create(Mp4DownloadManager.getInstance().new DownloadEmitter(task)).test()
                    .assertError(IOException.class);

            assertFalse(file.exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadThatCouldNotConnectCanBeAskedForAgain() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        int port;
        // Binding a ServerSocket to port 0 and closing it leaves a port that was free a moment ago
        // and now has no listener, so the connect is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/v.mp4";
        Mp4DownloadManager manager = Mp4DownloadManager.getInstance();

        manager.download(url);
        // the request fails on the io thread while the main thread is busy elsewhere
        long end = System.currentTimeMillis() + 5000;
        // download starts its work off this thread. The test waits, up to the shared 5 s deadline,
        // for the url to be marked as running.
        while (!manager.isDownloading(url) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(manager.isDownloading(url));
        // The pause gives the io thread time to fail the connect before the main looper is
        // drained.
        Thread.sleep(500);
        while (manager.isDownloading(url) && System.currentTimeMillis() < end) {
            // Each pass lets work posted to the main looper run, so any clean-up posted there can
            // clear the running mark. The loop is bounded by the same 5 s deadline as the first
            // wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(manager.isDownloading(url));
    }
}
