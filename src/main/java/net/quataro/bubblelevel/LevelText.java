/*
 * Full-screen web view that shows a legal document chosen by the host part of the launching
 * intent's data URI. The view is created in code with JavaScript enabled, and its cache and
 * history are cleared before loading. Link clicks load inside the same view. The back key walks
 * back through the view's history and closes the activity only when there is nothing left to go
 * back to.
 */
package net.quataro.bubblelevel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class LevelText extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // The link is loaded into this same view, and returning false also lets the
                // WebView carry on with the navigation itself.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        // Host matching ignores case. Any host other than the three listed leaves the view blank.
        switch (getIntent().getData().getHost().toLowerCase()) {
            case "privacy":
                webView.loadUrl("https://legal.example/privacy");
                break;
            case "partners":
                webView.loadUrl("https://legal.example/privacy#partners");
                break;
            case "tos":
                webView.loadUrl("https://legal.example/terms");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here, so super.onKeyDown never handles the back key for this
        // activity.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) { webView.goBack(); }
            else { finish(); }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
