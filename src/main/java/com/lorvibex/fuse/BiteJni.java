/*
 * Declares the native entry points Java calls to pass lifecycle, touch, joystick, purchase and
 * event messages into native code, plus integer codes for results, event categories and connection
 * services.
 */
package com.lorvibex.fuse;

import android.app.Activity;
import android.content.Intent;

public class BiteJni
{
    /**
     * Package-private constants; nothing in this class reads them.
     */
    static final String LOG_TAG = "FuseJni";
    static final boolean mDebug = false; 
    
    public native static void    OnPause();
    public native static void    OnResume();
    /**
     * touchId ties one pointer's begin, move and end calls together; OnTouchEnd needs only that
     * id.
     */
    public native static void    OnTouchBegin( int touchId, int x, int y );
    public native static void    OnTouchMove( int touchId, int x, int y );
    public native static void    OnTouchEnd( int touchId );
    /**
     * The only native method declared here that returns a value to its Java caller.
     */
    public native static int     OnEventMessage( int serviceId, int eventId, int arg1, int arg2, String data );
    /**
     * Receives the Activity itself alongside the request code, result code and data Intent.
     */
    public native static void 	 OnActivityResult( Activity activity, int requestCode, int resultCode, Intent data );
    public native static void    OnPurchaseComplete( String packageId, int errorCode );
    public native static void    SetPurchased( String packageId, boolean purchased );   
    public native static void    UpdateOfferData( String offerId, String offerData );
    public native static void    InitCppTest( float screenInches, long freeMemory, int framesPerBuffer, int sampleRate );
    public native static void    JniOnDestroy();
    /**
     * The native handler travels as a long, which holds a full 64-bit value.
     */
    public native static void 	 RunOnUiThreadHandler( long nativeHandler );
    public native static void    JoystickAxisInput( float xInput, float yInput, float headX, float headY );
    public native static void    JoystickButton( int button, boolean pressed );
    public native static void    JoystickAnalogButtons( float leftTrigger, float rightTrigger );
    public native static void    JoystickStateChange( boolean connected );
        
    public final static int Result_Failed = -1;
    public final static int Result_Success = 0;
    
    public final static int Event_Application = 0; 
    public final static int Event_Input       = 1; 
    public final static int Event_System      = 2; 
    public final static int Event_Display     = 3; 
    public final static int Event_Sensor      = 4; 
    public final static int Event_Joystick    = 5; 
    public final static int Event_Connect     = 6;
    public final static int Event_Drm         = 6;
    public final static int Event_Media       = 7;
    
    /**
     * Connection service ids
     */
    // user session 
    public final static int Connect_User      = 0;
    // leaderboard scores
    public final static int Connect_Score     = 1;    
    // in-app purchase, drm
    public final static int Connect_Drm       = 2;
    // asset package
    public final static int Connect_Asset     = 3;
    
    /**
     * Facebook_Post continues the numbering at 5 after Connect_Facebook, so it shares one value
     * space with the connection ids.
     */
    public final static int Connect_Facebook  = 4;  
    public final static int Facebook_Post     = 5;
}
