/*
 * Wizard step that shows a fixed support web page about supported cameras in a WebView, scaled to
 * fit the screen and zoomable by pinch. The step reports itself as skippable but not retryable,
 * with step index 9 and the supported models title.
 */
package app.setup.models;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.setup.wizard.WizardStepFragment;

public class MacSupportedModelsFragment extends WizardStepFragment {

    private static final String supportedCamerasUrl
            = "https://support.vendor.example/portal/kb/articles/supported-cameras";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_mac_supported_models, container, false);
        WebView webView = view.findViewById(R.id.mac_supported_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true); // if content is wider than screen : fit it
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true); // pinch to zoom
        webSettings.setDisplayZoomControls(false); // hide the native zoom controls
        // JavaScript and DOM storage are turned on so the page's scripts and local storage work
        // inside the view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl(supportedCamerasUrl);
        return view;
    }

    @Override
    public int getTitleRes() {
        return R.string.SupportedModels;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public int getStepIndex() {
        return 9;
    }
}
