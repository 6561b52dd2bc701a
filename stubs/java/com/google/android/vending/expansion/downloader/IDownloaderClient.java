// Stand-in for Google Play's expansion-file downloader library (not served here): the client side.
package com.google.android.vending.expansion.downloader;

/**
 * What the downloader tells the activity that follows it.
 */
public interface IDownloaderClient {
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;
    int STATE_FAILED_FETCHING_URL = 16;
    int STATE_FAILED_SDCARD_FULL = 17;
    int STATE_FAILED_CANCELED = 18;
    int STATE_FAILED = 19;

    void onDownloadStateChanged(int newState);
}
