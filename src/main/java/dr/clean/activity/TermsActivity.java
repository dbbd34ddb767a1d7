/*
 * Shows a web page whose address comes from a string resource, with a loading view while it loads
 * and an error layout with a retry button when offline or when a load error is reported.
 * setupWebView can run more than once, from creation and from each successful retry. Each run
 * reloads the page and installs a new client, whose callbacks switch between the three views.
 */
package dr.clean.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dr.clean.speed.booster.R;

import o.DeviceUtils;
import o.Logger;
import dr.clean.base.BaseActivity;
import dr.clean.view.LoadingView;

public class TermsActivity extends BaseActivity {

    private WebView webView;
    private RelativeLayout errorLayout;
    private LoadingView loadingView;
    private Button retryButton;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView( R.layout.ak);
        initViews();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById( R.id.g_);
        errorLayout = (RelativeLayout) findViewById( R.id.g5);
        retryButton = (Button) findViewById( R.id.g8);
        webView = (WebView) findViewById( R.id.g9);

        // Network is checked at creation and on retry. When offline, the web view is not set up and
        // only the error layout shows.
        if (DeviceUtils.isNetworkAvailable()) {
            errorLayout.setVisibility( View.GONE);
            setupWebView();
        } else {
            webView.setVisibility( View.GONE);
            errorLayout.setVisibility( View.VISIBLE);
        }
        retryButton.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                if (DeviceUtils.isNetworkAvailable()) {
                    errorLayout.setVisibility( View.GONE);
                    setupWebView();
                }
            }
        });
    }

    private void setupWebView() {
        // The web view stays hidden until onPageFinished; LOAD_CACHE_ELSE_NETWORK serves a cached
        // copy when one exists, even an expired one, and uses the network only otherwise.
        loadingView.setVisibility( View.VISIBLE);
        webView.setVisibility( View.GONE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled( true);
        settings.setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String url = getString (R.string.f0 );
        Logger.log(" webviewurl=" + url );
        webView.loadUrl( url );
        webView.setWebViewClient( new WebViewClient() {
            // Returning true keeps link navigations out of this web view, so tapping a link leaves
            // the first page in place.
            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                return true;
            }

            public void onPageFinished( WebView view, String url) {
                super.onPageFinished( view, url);
                loadingView.setVisibility( View.GONE);
                // After a failed request the error layout stays alone.
                if (errorLayout.getVisibility() != View.VISIBLE) {
                    webView.setVisibility( View.VISIBLE);
                }
            }

            public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload reports errors for any request the page makes, so a failed
                // sub-resource also switches to the error layout; retry then runs setupWebView
                // again.
                super.onReceivedError( view, request, error);
                errorLayout.setVisibility( View.VISIBLE);
                webView.setVisibility( View.GONE);
            }
        });
    }

    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button closes the screen; other items go to the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected( item);
        }
    }
}
