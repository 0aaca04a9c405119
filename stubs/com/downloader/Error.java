// Stand-in for PRDownloader's Error (com.mindorks.android:prdownloader): a server answer other than
// 2xx, or the exception that broke the connection or the file.
package com.downloader;

public class Error {

    private final int responseCode;
    private final Exception connectionException;

    Error(int responseCode, Exception connectionException) {
        this.responseCode = responseCode;
        this.connectionException = connectionException;
    }

    public boolean isServerError() {
        return connectionException == null;
    }

    public boolean isConnectionError() {
        return connectionException != null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Exception getConnectionException() {
        return connectionException;
    }

    @Override
    public String toString() {
        return isServerError() ? "Server error " + responseCode : "Connection error: " + connectionException;
    }
}
