package c.d.n;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/** Replacement (download manager): the transfer of one download, started again to resume it. */
public class c_2 implements Runnable {
    private final c.d.o.a_2 request;

    public c_2(c.d.o.a_2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        final c.d.o.a_2 r = request;
        Executor main = c.d.j.a_2.a().a.c;
        a_2 settings = a_2.f;
        // One transfer at a time: a resume waits for the paused one to stop writing.
        synchronized (r) {
            if (r.q != c.d.i.QUEUED) {
                return;
            }
            r.q = c.d.i.RUNNING;
            File temp = new File(b.t.a_2.w(r.b, r.c_4));
            HttpURLConnection connection = null;
            try {
                temp.getParentFile().mkdirs();
                if (settings.e != null) {
                    settings.e.a(r.p, temp.getPath());
                }
                connection = settings.d.a(r.a, temp.length(), settings);
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long done = append ? temp.length() : 0;
                long length = connection.getContentLengthLong();
                final long total = length < 0 ? -1 : done + length;
                if (r.l != null) {
                    main.execute(r.l::a);
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (r.q == c.d.i.RUNNING && !Thread.currentThread().isInterrupted()
                            && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long sofar = done;
                        if (r.n != null && r.q == c.d.i.RUNNING) {
                            main.execute(() -> r.n.a(sofar, total));
                        }
                    }
                }
                if (r.q == c.d.i.RUNNING && !Thread.currentThread().isInterrupted()) {
                    File file = new File(r.b, r.c_4);
                    file.delete();
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot rename " + temp + " to " + file);
                    }
                    r.q = c.d.i.COMPLETED;
                    b_2.a().a.remove(r.p);
                    if (settings.e != null) {
                        settings.e.b(r.p);
                    }
                    if (r.o != null) {
                        main.execute(r.o::a);
                    }
                } else if (r.q == c.d.i.PAUSED) {
                    if (r.m != null) {
                        main.execute(r.m::a);
                    }
                }
            } catch (IOException e) {
                if (r.q == c.d.i.RUNNING) {
                    r.q = c.d.i.FAILED;
                    b_2.a().a.remove(r.p);
                    if (r.k != null) {
                        main.execute(r.k::a);
                    }
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (r.q == c.d.i.CANCELLED) {
                    temp.delete();
                }
            }
        }
    }
}
