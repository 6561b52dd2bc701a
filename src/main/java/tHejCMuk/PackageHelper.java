package tHejCMuk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The one way the app reads package information; it returns the package manager's answer as it is.
 */
public class PackageHelper {
	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
		return pm.getPackageInfo(packageName, flags);
	}
}
