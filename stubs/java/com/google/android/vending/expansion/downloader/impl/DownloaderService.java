// Stand-in for Google Play's expansion-file downloader library (not served here): the service.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.IBinder;
import android.util.Base64;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the app's licence with its public key; only a licensed answer would name the expansion
 * files to fetch. The state reached goes to every connected client.
 */
public abstract class DownloaderService extends Service {
    private static final List<IDownloaderClient> sClients = new ArrayList<IDownloaderClient>();

    public abstract String getPublicKey();

    public static void connect(IDownloaderClient client) {
        sClients.add(client);
    }

    public static void disconnect(IDownloaderClient client) {
        sClients.remove(client);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int state;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(getPublicKey(), Base64.DEFAULT)));
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // A licensed answer would come with the files' addresses, which can't be fetched here.
            state = LicenseServer.check(getPackageName(), versionCode, key) == LicenseServer.LICENSED
                    ? IDownloaderClient.STATE_FAILED_FETCHING_URL
                    : IDownloaderClient.STATE_FAILED_UNLICENSED;
        } catch (GeneralSecurityException | NameNotFoundException | IllegalArgumentException e) {
            state = IDownloaderClient.STATE_FAILED;
        }
        for (IDownloaderClient client : new ArrayList<IDownloaderClient>(sClients))
            client.onDownloadStateChanged(state);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
