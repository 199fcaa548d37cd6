/*
 * Lets page scripts reach MainActivity through the WebView console: each console message that
 * parses as a JSON object is passed as raw text to handleResponse, and anything else is logged as
 * an error.
 */
package app.download;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import in.obralin.qikdownloader.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsoleLogChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ConsoleLogChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes console messages that are valid JSON to the activity
     *
     * @param message - console message from the WebView
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        try {
            // The parse only checks the text; a plain log line or a JSON array throws
            // JSONException and skips handleResponse.
            JSONObject ignored = new JSONObject(message.message());
            this.activity.handleResponse(message.message());
        } catch (JSONException e) {
            Log.e("ERROR", e.getMessage() + " " + message.message());
        }

        // Returning true marks every message as handled, in both branches.
        return true;
    }
}
