/*
 * An in-process HTTP server on the loopback address, at a free port, that serves byte arrays
 * registered by path. Because it looks only at the request path, it also answers proxied requests
 * for any host. Tests change slow and noLength and read ranges while transfers run on the server's
 * pooled threads, so those fields are volatile or concurrent. The static helpers start QikServer
 * for the activity, drive the main screen's download button, and poll the Robolectric main looper
 * while background threads finish.
 */
package in.obralin.qikdownloader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import qik.QikServer;

/** Test helper: a loopback server of made-up files (any host, so it serves as a proxy too). */
final class Loopback implements AutoCloseable {
    final HttpServer server;
    /**
     * Maps each path to {content type, body}.
     */
    final Map<String, Object[]> files = new ConcurrentHashMap<>();
    /**
     * Every Range header received, in order of arrival.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    /** Milliseconds to wait before each 4 KB piece. */
    volatile int slow;
    /** Sends the body with no length. */
    volatile boolean noLength;

    Loopback() throws IOException {
        // Port 0 picks a free port. put and proxyPort read back the one chosen.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets a slowed transfer keep running while other requests, such as a
        // resume, are served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            Object[] file = files.get(exchange.getRequestURI().getPath());
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = (byte[]) file[1];
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                ranges.add(range);
                // Only open-ended ranges are parsed. "bytes=4096-" gives from = 4096, and for a
                // 307200-byte body the reply says bytes 4096-307199/307200.
                from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.getResponseHeaders().set("Content-Type", (String) file[0]);
            // 206 for a range request. A length of 0 makes the server send a chunked body with no
            // Content-Length. Otherwise the length is the bytes left after from.
            exchange.sendResponseHeaders(range != null ? 206 : 200, noLength ? 0 : body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // The body goes out in 4096-byte pieces, each flushed, so the client sees progress
                // and a pause or cancel can land mid-body.
                for (int at = from; at < body.length; at += 4096) {
                    if (slow > 0) {
                        Thread.sleep(slow);
                    }
                    out.write(body, at, Math.min(4096, body.length - at));
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        server.start();
    }

    String put(String path, String type, byte[] body) {
        files.put(path, new Object[]{type, body});
        // Returns the direct URL for the path.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    String proxyPort() {
        return String.valueOf(server.getAddress().getPort());
    }

    /** Starts the app's server replacement and points the activity at it. */
    static HttpServer qik(MainActivity activity) throws IOException {
        HttpServer qik = QikServer.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        // Both app-server URLs share one base on the QikServer port.
        String base = "http://127.0.0.1:" + qik.getAddress().getPort() + "/project/saveit/";
        activity.downloadUrl = base + "downloadurl.php";
        activity.supportedSitesUrl = base + "supportedsites.php";
        return qik;
    }

    /** Downloads link from the main screen; the dialog its answer opened, or null. */
    static android.app.AlertDialog answer(MainActivity activity, String link) throws InterruptedException {
        // The dialog shown before the click tells an old dialog apart from one this answer opened.
        // The progress dialog is not counted as an answer either.
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        activity.<android.widget.EditText>findViewById(R.id.urlText).setText(link);
        activity.findViewById(R.id.download_button).performClick();
        idleUntil(() -> !activity.progressDialog.isShowing());
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == before || dialog == activity.progressDialog ? null : dialog;
    }

    /** Runs the main looper until done, for at most 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 s. Each round moves the looper clock 50 ms and sleeps 10 ms of real
        // time, so background threads can post their work.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A final idle runs anything posted just before the condition is checked one last time.
        shadowOf(getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
