package com.torletia.app.util.download;

/**
 * Progress of FileDownloader.download, called on the download thread.
 */
public interface DownloadListener {
    void onStart();

    /** Percent done, when the server tells the length. */
    void onProgress(int progress);

    /** path: the downloaded file. */
    void onComplete(String path);

    void onError(Throwable e);
}
