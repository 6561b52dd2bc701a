package com.garratro.rr3;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.lorvibex.fuse.NativeLibrary;

/**
 * The app's expansion-file downloader; it hands the downloader the app's public key.
 */
public class FuseDownloaderService extends DownloaderService
{
	@Override
	public String getPublicKey()
	{
		return NativeLibrary.base64EncodedPublicKey;
	}
}
