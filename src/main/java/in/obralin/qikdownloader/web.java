/*
 * Opens Instagram's login page in a WebView with JavaScript enabled. Setting a plain WebViewClient
 * makes the WebView load the pages it navigates to itself, so links do not go out to another app.
 */
package in.obralin.qikdownloader;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Login on Instagram's own page, for private profile content. */
public class web extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.instagram.com/accounts/login/");
    }
}
