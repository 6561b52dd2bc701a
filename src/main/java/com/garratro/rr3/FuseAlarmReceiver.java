/*
 * Forwards each received broadcast to the APK expansion downloader library, naming
 * FuseDownloaderService as the service it should start.
 */
package com.garratro.rr3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class FuseAlarmReceiver extends BroadcastReceiver 
{
    // Tells the downloader service to start downloading, if required.
	@Override
    public void onReceive( Context context, Intent intent ) 
    {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired( context, intent, FuseDownloaderService.class );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
