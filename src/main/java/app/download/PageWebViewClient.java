package app.download;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.obralin.qikdownloader.MainActivity;

/**
 * The fallback WebView's client: once the page has loaded, its text goes out through
 * console.log to the ConsoleLogChromeClient.
 */
public class PageWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public PageWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This runs on every finished load; it sends the page's visible text, not its HTML.
        view.loadUrl("javascript:console.log(document.body.innerText);");
    }
}
