package com.lorvibex.fuse.download;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.garratro.rr3.FuseDownloaderService;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Makes sure the expansion files are there before the game starts. It finishes with result 0 once
 * they are, and with RESULT_MISSING when they can't be had.
 */
public class AssetDownload extends Activity implements IDownloaderClient
{
	static final String LOG_TAG = "AssetDownload";
	static final int RESULT_MISSING = 1;

	private IStub mDownloaderClientStub = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Until the files are known to be there, leaving this activity in any way is a failure.
		setResult(RESULT_MISSING);
		if (FileCheck.expansionFilesDelivered())
		{
			finishWith(0);
			return;
		}
		try
		{
			if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), FuseDownloaderService.class)
					== DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
			{
				finishWith(0);
				return;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(LOG_TAG, "<DL> Cannot start the download: " + e);
			finishWith(RESULT_MISSING);
			return;
		}
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, FuseDownloaderService.class);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (mDownloaderClientStub != null)
			mDownloaderClientStub.connect(this);
	}

	@Override
	protected void onStop()
	{
		if (mDownloaderClientStub != null)
			mDownloaderClientStub.disconnect(this);
		super.onStop();
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
		Log.i(LOG_TAG, "<DL> download state: " + newState);
		switch (newState)
		{
		case STATE_COMPLETED:
			finishWith(0);
			break;
		case STATE_FAILED_UNLICENSED:
		case STATE_FAILED_FETCHING_URL:
		case STATE_FAILED_SDCARD_FULL:
		case STATE_FAILED_CANCELED:
		case STATE_FAILED:
			finishWith(RESULT_MISSING);
			break;
		}
	}

	private void finishWith(int result)
	{
		setResult(result);
		finish();
	}
}
