// Stand-in for the Play licence server, which can't be reached here: it refuses every check.
package com.google.android.vending.expansion.downloader.impl;

import java.security.PublicKey;

final class LicenseServer {
    static final int LICENSED = 0;
    static final int NOT_LICENSED = 1;

    static int check(String packageName, int versionCode, PublicKey appKey) {
        return NOT_LICENSED;
    }
}
