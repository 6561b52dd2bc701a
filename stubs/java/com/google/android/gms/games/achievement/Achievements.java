// Stand-in for Google Play services (not served here); Play Games is not rebuilt.
package com.google.android.gms.games.achievement;

public interface Achievements {
}
