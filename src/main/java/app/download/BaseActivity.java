package app.download;

import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import in.obralin.qikdownloader.MainActivity;
import in.obralin.qikdownloader.R;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The main screen's base: requests to the app's server and the answers coming back from the
 * fallback WebView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Callback of the interstitial's full-screen content. */
    public Object adCallback;

    /** The work to run on the UI thread with the server's answer. */
    public abstract Runnable createResponseHandler(String response);

    public abstract String getHost(String urlString);

    /**
     * Fetches the URL built in request off the UI thread, then runs the handler of its body on the
     * UI thread. An answer that cannot be fetched is handed on empty.
     */
    public void sendRequest(final HttpUrl.Builder request) {
        // The fetch runs on its own thread, as Android refuses network access on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "";
                try (InputStream is = new URL(request.toString()).openStream()) {
                    // The "\A" delimiter makes the whole stream one token; an empty body has no
                    // token, hence the hasNext check.
                    Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
                    body = scanner.hasNext() ? scanner.next() : "";
                } catch (IOException e) {
                    // The failure is only logged; body stays "", so the handler below still runs.
                    Log.e("ERROR", e.getMessage() + " " + request);
                }
                // This always runs, once per request, with "" when the fetch failed.
                runOnUiThread(createResponseHandler(body));
            }
        }).start();
    }

    /** A JSON message from the fallback WebView's page. */
    public void handleResponse(String message) {
        ((MainActivity) this).processResponse(message);
    }

    /** A story link: the link in the field goes to the app's server. */
    public class StoryRequest {
        public StoryRequest() {
            // Throws ClassCastException unless the outer activity is a MainActivity. Building a
            // StoryRequest sends it at once.
            MainActivity activity = (MainActivity) BaseActivity.this;
            EditText urlText = (EditText) findViewById(R.id.urlText);
            // downloadUrl must be a valid http(s) URL: HttpUrl.parse returns null otherwise, and
            // newBuilder then throws.
            HttpUrl.Builder request = HttpUrl.parse(activity.downloadUrl).newBuilder();
            // addQueryParameter encodes the value, so the link text goes out unaltered, query and
            // all.
            request.addQueryParameter("url", urlText.getText().toString());
            request.addQueryParameter("version", activity.version + "");
            sendRequest(request);
        }
    }
}
