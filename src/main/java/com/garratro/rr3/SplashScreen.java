/*
 * Shows the splash layout for two seconds, then opens AssetDownload for a result; when it returns
 * result code 0 the rr3 activity starts and the splash closes, otherwise the splash just closes.
 */
package com.garratro.rr3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorvibex.fuse.download.AssetDownload;

public class SplashScreen extends Activity
{
	/**
	 * Milliseconds the splash stays up before the download activity is launched.
	 */
	private static int SPLASH_SHOW_MS = 2000;
	private static int ASSET_DOWNLOAD_ID = 1;
	
	@Override
    protected void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );
 
        
        // A Handler created in onCreate binds to the UI thread's looper, so run executes there
        // after the delay.
        new Handler().postDelayed( new Runnable()
        {
 
            @Override
            public void run() 
            {   // Start the APK expansion file downloader activity
            	Log.i( "RR3", "<DL> Starting AssetDownload activity." );
                Intent downloaderIntent = new Intent( SplashScreen.this, AssetDownload.class );
                startActivityForResult( downloaderIntent, ASSET_DOWNLOAD_ID );
            }
        }, SPLASH_SHOW_MS );        
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {   // Dismiss the splash screen after the AssetDownload is complete; 
    	// then launch the rr3 activity if we've received assets.
    	Log.i( "RR3", "<DL> SplashScreen.onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode );
    	if( requestCode == ASSET_DOWNLOAD_ID )
    	{
    		// Only result code 0 leads to the game; any other code, or any other request code,
    		// just closes the splash.
    		if( resultCode == 0 )
    		{
    			Log.i( "RR3", "<DL> AssetDownload complete. Launching rr3 activity." );
    			finishActivity( ASSET_DOWNLOAD_ID );
                Intent gameIntent = new Intent( this, rr3.class );
                startActivityForResult( gameIntent, 2 );
                Log.i( "RR3", "<DL> Launching rr3 activity." + gameIntent.toString() );
        		// Closing the splash right after starting rr3 takes it off the back stack.
        		finish();
    		}
    		else
    			finish();
    	}
    	else 
    		finish();
    }
}
