/*
 * Starts QikServer on loopback and points downloadUrl and supportedSitesUrl at its
 * /project/saveit/ paths before setup, so onCreate already uses them. It then draws the decor view
 * into an ARGB bitmap and writes it as PNG.
 */
package in.obralin.qikdownloader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import qik.QikServer;

/**
 * The start command (README): MainActivity under Robolectric, its host here, with the host's
 * parts that a device has (Host.install) and the app's server replacement on loopback; writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        com.sun.net.httpserver.HttpServer server =
                QikServer.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Host.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/project/saveit/";
        controller.get().downloadUrl = base + "downloadurl.php";
        controller.get().supportedSitesUrl = base + "supportedsites.php";
        View screen = controller.setup().get().getWindow().getDecorView();
        // Runs the work queued on the main looper, so the drawing shows the finished screen.
        shadowOf(getMainLooper()).idle();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the main screen: " + png.getAbsolutePath());
        server.stop(0);
    }
}
