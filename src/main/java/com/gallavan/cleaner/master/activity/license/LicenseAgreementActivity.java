/*
 * Shows a web page whose URL arrives as an intent extra, switching between a WebView and a
 * no-network view by connectivity. start builds that intent. onCreate reads the URL, sets up the
 * views and checks the network once. onResume checks again and reloads or hides the page only when
 * the connected state has changed since the last check.
 */
package com.gallavan.cleaner.master.activity.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ConfigUtils;

public class LicenseAgreementActivity extends Activity {

    private View noNetworkView;
    private WebView webView;
    private String url;
    /**
     * The last connectivity state seen, which onResume compares against so the page is not
     * reloaded on every resume.
     */
    private boolean networkConnected;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, LicenseAgreementActivity.class);
        intent.putExtra("intent_key_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_agreement);
        // Null if the activity is started without the extra that start puts in.
        url = getIntent().getStringExtra("intent_key_url");
        initViews();
        checkNetwork();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
        noNetworkView = findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void checkNetwork() {
        networkConnected = ConfigUtils.isNetworkConnected(this);
        // The stored result means the onResume that follows onCreate sees no change and does not
        // load the page a second time.
        updateViewState(networkConnected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean curConnected = ConfigUtils.isNetworkConnected(this);
        if (networkConnected != curConnected) {
            networkConnected = curConnected;
            updateViewState(curConnected);
        }
    }

    private void updateViewState(boolean isNetworkConnected) {
        if (isNetworkConnected) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.loadUrl(null);
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView once the activity is gone; it must not be used after this call.
        webView.destroy();
    }
}
