// Stand-in for PRDownloader (com.mindorks.android:prdownloader): downloads over HTTP to the given
// directory and file name, with the callbacks on the main thread.
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private PRDownloader() {
    }

    // Nothing to set up: each download opens its own HttpURLConnection.
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
