/*
 * Reports whether every listed expansion file exists under the external storage root, returning
 * false if that directory is null or any single file is missing.
 */
package com.lorvibex.fuse.download;

import android.os.Environment;

import java.io.File;

public class FileCheck {
	private static final String[] AssetsList = { // add your obb list here
	        "/Android/obb/com.garratro.rr3/main.101.com.garratro.rr3.obb",
	        "/Android/obb/com.garratro.rr3/patch.106.com.garratro.rr3.obb",
	};
	
	public static boolean expansionFilesDelivered() {
		File state = Environment.getExternalStorageDirectory();

		if(state != null) {
			final String strExternalPath = state.getAbsolutePath();
			// An empty list makes the loop a no-op, so the result is true.
			for (String fileName : AssetsList) {
				final File file = new File(strExternalPath + fileName);
				if (!file.exists()) {
					return false;
				}
			}
			
			return true;
		}
		return false;
	}
}
