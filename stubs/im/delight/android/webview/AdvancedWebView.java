// Stand-in for AdvancedWebView (im.delight.android:android-advancedwebview): a WebView that reports
// page start, finish, errors, downloads and links to hosts outside permittedHostnames to its
// Listener, handles cookies and mixed content, and picks files for pages.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    protected final List<String> mPermittedHostnames = new LinkedList<>();
    private WeakReference<Activity> activity;
    private Listener listener;
    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    private ValueCallback<Uri[]> fileUploadCallback;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(Activity activity, Listener listener) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        customWebViewClient = client;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        customWebChromeClient = client;
    }

    public List<String> getPermittedHostnames() {
        return mPermittedHostnames;
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    @Override
    public void onPause() {
        pauseTimers();
        super.onPause();
    }

    // Hands the files a page asked for (see onShowFileChooser) back to it.
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileUploadCallback == null) {
            return;
        }
        Uri[] files = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (intent.getClipData() != null) {
                files = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < files.length; i++) {
                    files[i] = intent.getClipData().getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                files = new Uri[]{intent.getData()};
            }
        }
        fileUploadCallback.onReceiveValue(files);
        fileUploadCallback = null;
    }

    // A link with no permitted hosts listed, or to one of them or a subdomain, stays in the view.
    private boolean isPermittedUrl(String url) {
        if (mPermittedHostnames.isEmpty()) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String permitted : mPermittedHostnames) {
            if (host.equals(permitted) || host.endsWith("." + permitted)) {
                return true;
            }
        }
        return false;
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (listener != null) {
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent);
            }
        });
        // Only page start, page finish, errors and URL loading reach the client given to
        // setWebViewClient. Its other callbacks are never called here, unlike the library, which
        // forwards them.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
                if (customWebViewClient != null) {
                    customWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
                if (customWebViewClient != null) {
                    customWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && listener != null) {
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }
                if (customWebViewClient != null) {
                    customWebViewClient.onReceivedError(view, request, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!isPermittedUrl(url)) {
                    if (listener != null) {
                        listener.onExternalPageRequest(url);
                    }
                    return true;
                }
                return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, request);
            }
        });
        // Only progress, title and file choosing are handled. Other callbacks, such as JavaScript
        // dialogs, never reach the client given to setWebChromeClient, unlike the library, which
        // forwards them.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (customWebChromeClient != null) {
                    customWebChromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (customWebChromeClient != null) {
                    customWebChromeClient.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                Activity host = activity == null ? null : activity.get();
                if (host == null) {
                    return false;
                }
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = callback;
                // Multiple selection is never requested, even when params asks for it, unlike the
                // library, which lets the picker return several files in that case.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                host.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
    }
}
