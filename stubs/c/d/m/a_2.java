package c.d.m;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Replacement (download manager): its HTTP client. */
public class a_2 {
    /** Opens url with the settings' timeouts and user agent, from byte offset from. */
    public HttpURLConnection a(String url, long from, c.d.n.a_2 settings) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(settings.a);
        connection.setConnectTimeout(settings.b);
        if (settings.c != null) {
            connection.setRequestProperty("User-Agent", settings.c);
        }
        if (from > 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        connection.connect();
        return connection;
    }
}
