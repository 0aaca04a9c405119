// Stand-in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader): start() fetches
// the URL on a worker thread into <dir>/<name>.temp, renames it to <dir>/<name> when complete, and
// posts start, progress, completion or error to the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger IDS = new AtomicInteger();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * PRDownloader derives the id from the URL, directory and file name, so the same target gets
     * the same id; here each start gets the next number from a counter.
     */
    public int start(final OnDownloadListener onDownloadListener) {
        EXECUTOR.execute(() -> run(onDownloadListener));
        return IDS.incrementAndGet();
    }

    private void run(final OnDownloadListener onDownloadListener) {
        if (onStartOrResumeListener != null) {
            handler.post(onStartOrResumeListener::onStartOrResume);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                final Error error = new Error(code, null);
                handler.post(() -> onDownloadListener.onError(error));
                return;
            }
            long total = connection.getContentLengthLong();
            File dir = new File(dirPath);
            dir.mkdirs();
            File temp = new File(dir, fileName + ".temp");
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                // Progress is posted after every buffer read, so one download can queue many
                // callbacks on the main thread.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (onProgressListener != null) {
                        final Progress progress = new Progress(current, total);
                        handler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            File target = new File(dir, fileName);
            if (!temp.renameTo(target)) {
                throw new IOException("Could not rename " + temp + " to " + target);
            }
            handler.post(onDownloadListener::onDownloadComplete);
        } catch (final Exception e) {
            final Error error = new Error(0, e);
            handler.post(() -> onDownloadListener.onError(error));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
