/*
 * Shows web content in a WebView loaded from the launch intent: a URL, else raw HTML, else the
 * text of an offline file, tried in that order after Util.checkOnline. A missing signal opens a
 * retry dialog that calls checkSignal again on OK. Every link followed stays inside the same
 * WebView. A progress bar tracks the first page load after creation or after
 * loadUrlAndClearHistory, and hides after a delay from ContestoService. Subclasses adjust layout,
 * title bar and progress display by overriding the getters, and react through the empty hooks
 * onPageChange, onCurrentUrlChange and callbackGetHtml.
 */
package com.talvotro.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.aldatec.genericlibrary.exception.MancanzaSegnaleException;
import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.dialog.CustomConfirmationDialog;
import com.talvotro.service.ContestoService;
import com.talvotro.util.Util;

import java.util.HashMap;
import java.util.Map;

public class InternalWebView extends AbstractGenericActivity {

    protected WebView mWebView;

    /**
     * Keys of launch-intent extras read in beforeOnCreate, onCreateInternal and the get methods
     * below; URL, HTML data and offline file are alternatives tried in that order.
     */
    public static String EXTRA_URL = "EXTRA_URL";
    public static String EXTRA_BASE_URL = "EXTRA_BASE_URL";
    public static String EXTRA_HTML_DATAS = "EXTRA_HTML_DATAS";
    public static String EXTRA_OFFLINE_FILE_URI = "EXTRA_OFFLINE_FILE_URI";
    public static String EXTRA_IS_READ_ONLY = "EXTRA_IS_READ_ONLY";
    public static String EXTRA_ACTION_BAR_TITLE = "EXTRA_ACTION_BAR_TITLE";
    public static String EXTRA_FORCE_MOBILE_MODE = "EXTRA_FORCE_MOBILE_MODE";
    public static String EXTRA_USE_PINCH_TO_ZOOM = "EXTRA_USE_PINCH_TO_ZOOM";

    private ProgressBar progress;

    /**
     * One-shot flag: true shows the progress bar on the next page start, which then clears it;
     * loadUrlAndClearHistory sets it again.
     */
    private Boolean showProgressBar = true;

    public Boolean getShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(Boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // Android rejects requestWindowFeature after content has been set, so this has to run
        // before setContentView in onCreateInternal. When the title bar is kept, a non-empty
        // EXTRA_ACTION_BAR_TITLE replaces the title.
        if (!getIsShowActionBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (!Util.isUguali(getIntent().getStringExtra(EXTRA_ACTION_BAR_TITLE), "")) {
            this.setTitle(getIntent().getStringExtra(EXTRA_ACTION_BAR_TITLE));
        }
    }

    /**
     * Subclasses return true to keep the title bar; the base hides it.
     */
    protected Boolean getIsShowActionBar() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        super.onCreateInternal(savedInstanceState);
        setContentView(getIdResourceContentView());

        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Matches the 0 to 100 range that onProgressChanged reports.
        progress.setMax(100);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebChromeClient(new InternalChromeClient());
        mWebView.setWebViewClient(new InternalWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Requests from this app carry " android_app" after the default user agent;
        // EXTRA_FORCE_MOBILE_MODE below replaces the whole string, marker included.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " android_app");

        // History, form data and the cache are wiped, so each opening starts with nothing stored
        // from earlier pages.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);

        if (getIntent().getBooleanExtra(EXTRA_FORCE_MOBILE_MODE, false)) {

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");

        }

        if (getIntent().getBooleanExtra(EXTRA_USE_PINCH_TO_ZOOM, false)) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);

        }

        // Bind the JS & Java.
        mWebView.addJavascriptInterface(new AppJavaScriptInterface(), "appInterfaceObject");
        // Loading starts only here, after every setting and the JavaScript bridge above are in
        // place.
        checkSignal();

        if (getIntent().getBooleanExtra(EXTRA_IS_READ_ONLY, false)) {
            // Consume every touch so the page cannot be interacted with
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }

    }

    /**
     * Receives the page address and markup sent by getHtmlCurrentPage through the JavaScript
     * bridge; the base does nothing with them. WebView calls bridge methods on a background
     * thread, so overrides must post any view changes to the main thread.
     */
    protected void callbackGetHtml(String url, String html) {

    }

    protected int getIdResourceContentView() {
        return R.layout.activity_internal_web_view;
    }

    class JsObject {
        public String getFrase() {
            return "injectedObject";
        }
    }

    class AppJavaScriptInterface {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void showHTML(String url, String html) {
            callbackGetHtml(url, html);
        }
    }


    private void checkSignal() {
        try {

            // Throws MancanzaSegnaleException when the device is offline, which skips all loading
            // and opens the retry dialog.
            Util.checkOnline(this);

            // The first non-empty source wins; if all three are empty the WebView stays blank.
            if (!Util.isUguali(getUrl(), "")) {

                mWebView.loadUrl(getUrl());
            } else if (!Util.isUguali(getHtmlDatas(), "")) {
                mWebView.loadDataWithBaseURL(getBaseUrl(), getHtmlDatas(), "text/html", "UTF-8", "");
            } else if (!Util.isUguali(getOfflineFileUri(), "")) {
                // The file's text is loaded as HTML with the same base URL, so relative links in
                // it resolve against EXTRA_BASE_URL.
                mWebView.loadDataWithBaseURL(getBaseUrl(), Util.readFromFile(getOfflineFileUri(), getActivity()), "text/html", "UTF-8",
                        "");
            }

        } catch (MancanzaSegnaleException e) {
            new CustomConfirmationDialog(this, getString(R.string.dialog_errore),
                    getString(R.string.ERRORE_MANCANZA_SEGNALE), true, false) {

                @Override
                public void onOk() {
                    // OK retries the whole check, so the dialog can reappear for as long as the
                    // device stays offline; No leaves the WebView empty.
                    checkSignal();
                }

                @Override
                public void onNo() {


                }
            }.show();

        }
    }

    protected String getBaseUrl() {
        String value = getIntent().getStringExtra(EXTRA_BASE_URL);
        if (Util.isUguali("", value)) {
            value = "";
        }
        return value;
    }

    protected String getOfflineFileUri() {
        return getIntent().getStringExtra(EXTRA_OFFLINE_FILE_URI);
    }

    protected String getHtmlDatas() {
        return getIntent().getStringExtra(EXTRA_HTML_DATAS);
    }

    protected String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    /*
     * Other Methods
     */

    private class InternalWebViewClient extends WebViewClient {

        /**
         * Last allowed time in milliseconds for each key, used by isAllowCall.
         */
        private Map<String, Long> mapLastCalls = new HashMap<String, Long>();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every link is loaded in this same WebView; returning true stops the system from
            // handing the URL to another app.
            onCurrentUrlChange(url);

            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            // Set by loadUrlAndClearHistory and consumed here once, so the back button cannot
            // return to pages shown before that reload.
            if (isClearHistoryOnPageFinished) {
                isClearHistoryOnPageFinished = false;
                view.clearHistory();
            }

            // The bar is hidden only after the delay from ContestoService, and the hide is posted
            // to the main thread through Util.runMainThread.
            Util.setTimeout(new ICallback() {
                @Override
                public void execute() {
                    Util.runMainThread(new ICallback() {

                        @Override
                        public void execute() {
                            progress.setVisibility(View.GONE);

                        }
                    }, getActivity());

                }
            }, ContestoService.getInstance().getRitardoClessidraInternalBrowser(getActivity()));
            // onCurrentUrlChange also runs from shouldOverrideUrlLoading, so a followed link can
            // report the same URL twice.
            onCurrentUrlChange(url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The flag is cleared even when getIsShowProgressBar returns false, so later redirects
            // and links never bring the bar back until loadUrlAndClearHistory.
            if (showProgressBar) {
                if (getIsShowProgressBar()) {
                    progress.setVisibility(View.VISIBLE);
                }
                showProgressBar = false;
            }
            super.onPageStarted(view, url, favicon);
            onPageChange();
        }

        /**
         * Throttles by key: allowed on first sight, then only when more than 2000 ms have passed
         * since the last allowed call. Calls at 0, 1500 and 2100 ms give true, false, true, since
         * a refused call does not move the timestamp.
         */
        private boolean isAllowCall(String key) {

            long now = System.currentTimeMillis();

            boolean allow = false;

            if (!mapLastCalls.containsKey(key)) {
                allow = true;
                mapLastCalls.put(key, System.currentTimeMillis());
            } else {

                long last = mapLastCalls.get(key);

                long diff = now - last;

                if (diff > 2000) {
                    allow = true;
                    mapLastCalls.put(key, System.currentTimeMillis());

                }
            }

            return allow;
        }

    }

    protected void onPageChange() {

    }

    protected void loadUrlAndClearHistory(String url) {
        // Re-arms the progress bar for the page about to load.
        showProgressBar = true;
        mWebView.loadUrl(url);
        mWebView.clearHistory();
        // The earlier page leaves the history only once the new one has loaded.
        isClearHistoryOnPageFinished = true;
    }

    private Boolean isClearHistoryOnPageFinished = false;

    protected void onCurrentUrlChange(String url) {

    }

    @SuppressLint("NewApi")
    protected void getHtmlCurrentPage() {
        mWebView.loadUrl("javascript:window.appInterfaceObject.showHTML(location.href,"
                + " '<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");

    }

    private class InternalChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        public void onProgressChanged(WebView view, int progress) {
            // Forwards WebView's 0 to 100 load progress to the bar, whose maximum was set to
            // match.
            InternalWebView.this.progress.setProgress(progress);
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when none is left;
        // loadUrlAndClearHistory cuts that history short.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses return false to keep the bar hidden; showProgressBar is still consumed on page
     * start.
     */
    public boolean getIsShowProgressBar() {
        return true;
    }

}
