// Stand-in for Google Play's expansion-file downloader library (not served here): its entry point.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /**
     * Starts the download service unless the files are known to be there. Only a licence answer
     * names the files, and none was ever had here, so the service is always started to ask for one.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        // The licence is asked for this version of the app: an unknown package can't be asked for.
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.startService(new Intent(context, serviceClass));
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return new IStub() {
            @Override
            public void connect(Context context) {
                DownloaderService.connect(client);
            }

            @Override
            public void disconnect(Context context) {
                DownloaderService.disconnect(client);
            }
        };
    }
}
