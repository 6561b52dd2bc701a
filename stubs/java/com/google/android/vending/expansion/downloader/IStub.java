// Stand-in for Google Play's expansion-file downloader library (not served here): a client's link.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Connects a client to the downloader service while it wants to hear from it.
 */
public interface IStub {
    void connect(Context context);

    void disconnect(Context context);
}
