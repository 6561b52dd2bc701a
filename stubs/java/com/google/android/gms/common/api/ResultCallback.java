// Stand-in for Google Play services (not served here); Play Games is not rebuilt.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
