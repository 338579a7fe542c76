/*
 * Shows one web page inside a tab. onCreateView reads a title, a URL and two flags from the
 * arguments, configures the WebView, loads the URL, and lets two inner client classes drive
 * loading state. MyWebViewClient sends sign-up and login links to native activities, hands some
 * shop links to an installed external app, and otherwise records the last URL worth returning to.
 * A load error swaps in a bundled error page and sets hasError; needReloadWhenRender and the
 * refresh button use that state to retry. MyChromeClient feeds the progress bar and starts a
 * system file picker, whose result returns through onActivityResult to whichever upload callback
 * is pending.
 */
package com.milalix.youxt.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.RegistStepOneActivity;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.Tools;
import com.milalix.youxt.view.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

public class TabWebviewFragment extends BaseFragment implements DownloadListener {
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String INTENT_DATA_URL = "url";
    public static final String INTENT_DATA_TITLE = "title";
    public static final String INTENT_SUPPORT_BOTTOM_CONTROLLER = "supportBottomController";
    public static final String INTENT_NEED_TAOBAO_JUMPOUT = "needTaobaoJumpOut";

    private static final String TAG = "TabWebviewFragment";

    /**
     * Bundled page loaded by onReceivedError. It is never stored in mLastEffectUrl, so retries
     * return to the last real page instead of the error page.
     */
    private static final String LOCAL_ERROR_PAGE = "file:///android_asset/error.html";
    /**
     * Prefixes compared with startsWith in shouldOverrideUrlLoading; a link beginning with either
     * opens the native sign-up or login screen and is not loaded in the WebView.
     */
    private static final String DISCUZ_REGIST_URL = "http://login.site.example/m/reg?callback=bbs.site.example";
    private static final String DISCUZ_LOGIN_URL = "http://bbs.site.example/member.php?mod=logging&action=login&mobile=2";

    /**
     * Request code that pairs the picker started by sendFileChooserIntent with its result in
     * onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 10086;
    private static final String HINT_PIC = "选择图片";

    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.wv_content)
    WebView webview;
    @Bind(R.id.pb_webload)
    ProgressBar loadProgressBar;
    @Bind(R.id.loading)
    View loadingView;
    @Bind(R.id.wv_bottom_controller)
    View webViewController;
    @Bind({R.id.wvc_back, R.id.wvc_forward, R.id.wvc_refresh, R.id.wvc_close})
    ImageButton[] controllerButtons;

    /**
     * Last navigated URL other than the error page, seeded with the initial URL. It is the target
     * of error recovery and of the about: redirect in onPageFinished.
     */
    private String mLastEffectUrl;
    /**
     * Both clients are created with the fragment and installed in initWebView.
     */
    private MyWebViewClient webviewClient = new MyWebViewClient();
    private MyChromeClient chromeClient = new MyChromeClient();
    private boolean supportController;
    private boolean needTaobaoJumpout;

    public static TabWebviewFragment newInstance(String title, String url, boolean needTaoJumpOut, boolean supportController) {
        TabWebviewFragment fragment = new TabWebviewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(INTENT_DATA_TITLE, title);
        arguments.putString(INTENT_DATA_URL, url);
        arguments.putBoolean(INTENT_NEED_TAOBAO_JUMPOUT, needTaoJumpOut);
        arguments.putBoolean(INTENT_SUPPORT_BOTTOM_CONTROLLER, supportController);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Back steps through the page history first; only when the WebView has no earlier page does
     * BaseFragment decide.
     */
    @Override
    public boolean handleBackKeyDown() {
        boolean handled = false;
        if (webview.canGoBack()) {
            webview.goBack();
            handled = true;
        } else {
            handled = super.handleBackKeyDown();
        }
        return handled;
    }

    /**
     * The retry is done here and hasError is then cleared, so the value returned is false
     * whichever branch runs.
     */
    @Override
    public boolean needReloadWhenRender() {
        AppLog.error("@", "xxxx needReloadWhenRender--->" + webview.getUrl() + "   last   " + mLastEffectUrl);
        // The URL is checked as well as the flag because the error page's own onPageFinished
        // clears hasError. Reloading the error page would only show it again, so mLastEffectUrl is
        // loaded instead.
        if (hasError || LOCAL_ERROR_PAGE.equals(webview.getUrl())) {
            if (LOCAL_ERROR_PAGE.equals(webview.getUrl())) {
                webview.loadUrl(mLastEffectUrl);
            } else {
                webview.reload();
            }
            hasError = false;
        }
        return hasError;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View coreView = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, coreView);

        // Precondition: the fragment is created through newInstance or given the same arguments,
        // because getArguments is used without a null check.
        String url = getArguments().getString(INTENT_DATA_URL);
        String title = getArguments().getString(INTENT_DATA_TITLE);
        Log.e("@", "xxxxxx webview initUrl -->" + url);

        supportController = getArguments().getBoolean(INTENT_SUPPORT_BOTTOM_CONTROLLER, false);
        needTaobaoJumpout = getArguments().getBoolean(INTENT_NEED_TAOBAO_JUMPOUT, false);
        loadProgressBar.setMax(100);
        loadProgressBar.setVisibility(View.VISIBLE);
        // Settings and clients must be installed before the first loadUrl so that the first page's
        // progress, errors and link routing are handled.
        initWebView();
        // An empty or null title hides the toolbar completely.
        if (TextUtils.isEmpty(title)) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setTitle(title);
        }
        // Seeding the last URL lets a failure on the very first load be retried.
        mLastEffectUrl = url;
        webview.loadUrl(url);
        // The loading overlay stays visible until onPageFinished or onReceivedError hides it.
        loadingView.setVisibility(View.VISIBLE);
        webViewController.setVisibility(supportController ? View.VISIBLE : View.GONE);

        return coreView;
    }

    /**
     * Removes every cookie in the process-wide CookieManager, not just this page's, and empties
     * the WebView cache including disk files. Any exception is swallowed.
     */
    private void clearCookies() {
        try {
            if (webview != null) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                webview.clearCache(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cookies are cleared before the field is nulled, because clearCookies does nothing once
        // webview is null.
        clearCookies();
        webview = null;
    }

    /**
     * Drops the back history and all cookies, then loads the new URL under the new title.
     */
    public void reloadPage(String title, String url) {
        webview.clearHistory();
        clearCookies();
        webview.loadUrl(url);
        mToolbar.setTitle(title);
    }

    private void initWebView() {
        WebSettings webviewSettings = webview.getSettings();

        // JavaScript and DOM storage are on for page scripts, and LOAD_NO_CACHE makes every load
        // go to the network instead of cached copies.
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setDomStorageEnabled(true);
        webviewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.setWebViewClient(webviewClient);
        // Registering the fragment routes file downloads to onDownloadStart.
        webview.setDownloadListener(this);
        webview.setWebChromeClient(chromeClient);
    }

    @OnClick(R.id.wvc_back)
    void onControllerBackPressed() {
        // The history checks make these buttons do nothing at either end of the history.
        if (webview.canGoBack()) {
            webview.goBack();
        }
    }

    @OnClick(R.id.wvc_forward)
    void onControllerForwardPressed() {
        if (webview.canGoForward()) {
            webview.goForward();
        }
    }

    @OnClick(R.id.wvc_refresh)
    void onControllerRefreshPressed() {
        // Uses the same retry rule as needReloadWhenRender, but leaves hasError unchanged.
        if (LOCAL_ERROR_PAGE.equals(webview.getUrl())) {
            webview.loadUrl(mLastEffectUrl);
        } else {
            webview.reload();
        }
    }

    @OnClick(R.id.wvc_close)
    void onControllerClosePressed() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Starts true, is cleared by onPageFinished and is set again by onReceivedError.
     */
    private boolean hasError = true;

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handled starts true, so the sign-up, login and app-handoff branches consume the URL
            // and the WebView does not load it. The fallback branches return the default from
            // super, which is false, so the WebView loads the link itself.
            boolean handled = true;
            Log.e(TAG, "shouldOverrideUrlLoading======>" + url);
            Log.e(TAG, "Tools.isTmallOrTaobao(url)======>" + url.contains("item.taobao.com"));
            if (url.startsWith(DISCUZ_REGIST_URL)) {
                getActivity().startActivity(new Intent(getContext(), RegistStepOneActivity.class));
            } else if (url.startsWith(DISCUZ_LOGIN_URL)) {
                getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
            } else if (url.contains("https://h5.m.taobao.com")) {
                if (checkPackage("com.taobao.taobao")) {
                    Log.e(TAG, "打开淘宝客户端======>" + url);
                    if (webview.canGoBack()) {
                        webview.goBack();
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("taobao" + url.substring(url.indexOf("://"), url.length()));
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else if (Tools.isTmall(url) && url.indexOf("://s.click.tmall.com") == -1) {
                if (checkPackage("com.taobao.taobao")) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    }
                    Log.e(TAG, "打开淘宝客户端======>" + url);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("taobao" + url.substring(url.indexOf("://"), url.length()));
                    intent.setData(uri);
                    startActivity(intent);
                } else if (checkPackage("com.tmall.wireless")) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    }

                    Log.e(TAG, "打开天猫客户端======>" + url);
                    String itemId = url.split("id=")[1].split("&")[0];
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // The explicit component sends the original URL to that app's splash activity
                    // instead of letting the system choose.
                    intent.setClassName("com.tmall.wireless", "com.tmall.wireless.splash.TMSplashActivity");
                    startActivity(intent);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                // Only pages the WebView loads itself are recorded as the return point.
                if (!LOCAL_ERROR_PAGE.equals(url)) {
                    mLastEffectUrl = url;
                }
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished load, including the error page.
            loadingView.setVisibility(View.GONE);
            hasError = false;
            // An about: page is replaced by the last real URL.
            if (url.startsWith("about:")) {
                view.loadUrl(mLastEffectUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The failing page is replaced by the bundled page; mLastEffectUrl still holds the URL
            // to retry.
            view.loadUrl(LOCAL_ERROR_PAGE);
            hasError = true;
            loadingView.setVisibility(View.GONE);
        }
    }

    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100, matching setMax in onCreateView; the bar hides at 100.
            loadProgressBar.setProgress(newProgress);
            loadProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }


        /**
         * These are not overrides; older WebView versions look them up by name for file inputs.
         * Each overload stores the single-URI callback and opens the same picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            AppLog.debug(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            uploadMessage = uploadMsg;
            sendFileChooserIntent();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            AppLog.debug(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            uploadMessage = uploadMsg;
            sendFileChooserIntent();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            AppLog.debug(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            uploadMessage = uploadMsg;
            sendFileChooserIntent();
        }

        // -- Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true makes this code responsible for calling the callback exactly once,
            // which onActivityResultAboveL does.
            uploadCallbackAboveL = filePathCallback;
            sendFileChooserIntent();
            return true;
        }

    }


    // -- 处理文件类型网络链接
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Downloads are not saved here; the URL is offered to any app that handles ACTION_VIEW,
        // and a failure to start one, such as no handler, is ignored.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            // -- do nothing.
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The 5.0+ callback takes precedence when both are pending. Cancel or missing data yields
        // null, which is still delivered so the page's file input completes.
        if (requestCode == FILECHOOSER_RESULTCODE && (uploadMessage != null || uploadCallbackAboveL != null)) {
            Uri result = null;

            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            // -- Android5.0更新处理
            if (uploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);

            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Each pending callback is set by the chrome client and nulled after one delivery.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadCallbackAboveL;

    private void sendFileChooserIntent() {
        // Any MIME type may be picked, but only content that can be opened as a stream. Starting
        // from the fragment routes the result back to this fragment's onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, HINT_PIC), FILECHOOSER_RESULTCODE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // The same guard as the caller, repeated so the method also works alone.
        if (requestCode != FILECHOOSER_RESULTCODE || uploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            // Multi-select returns one URI per clip item. For example, three picked files with no
            // data string give an array of three.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A non-null data string replaces any clip results with a one-element array.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        // Null is delivered on cancel so the page can pick again.
        uploadCallbackAboveL.onReceiveValue(results);
        uploadCallbackAboveL = null;
    }

    // 判断应用是否已安装
    public boolean isAppInstalled(Context context, String packageName) {
        // Scans every installed package name; a null list from the package manager counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断appPackageName是否在pName中
    }

    /*
     *检测指定包名的应用是否安装成功
     * @param packageName  应用包名
     * @return
     */
    public boolean checkPackage(String packageName) {
        // A null or empty name returns false right away. Otherwise NameNotFoundException means not
        // installed, and GET_UNINSTALLED_PACKAGES also matches packages removed with their data
        // kept. Requires the fragment to be attached, because getActivity is used without a null
        // check.
        boolean isInstalled = false;
        Context mContext = getActivity();
        if (packageName == null || "".equals(packageName)) {
            return isInstalled;
        }
        try {
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    //根据itemid转换成正常链接
    public String transformUrl(String url) {
        // Expects a URL-encoded "itemid=" in url, or indexing the split throws. For
        // "...itemid%3D123%26x", the first split leaves "123%26x" and the second leaves "123",
        // giving an item URL ending in id=123.
        String itemId = url.split("itemid%3D")[1].split("%")[0];
        String newUrl = "https://item.taobao.com/item.htm?id=" + itemId;
        return newUrl;
    }
}
