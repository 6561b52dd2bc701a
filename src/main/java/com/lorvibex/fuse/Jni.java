/*
 * Holds the constants and native entry points that the Java side uses with the native library.
 * These are log flag bits with a mask test, event and subtype codes passed as the first arguments
 * of the OnEvent family, and the audio, encryption and lifecycle calls. Other classes read its
 * values directly; FuseEgl, for example, reads IsLogging(kLogEGL) once to set its debug switch.
 */
package com.lorvibex.fuse;

import java.nio.ByteBuffer;

public class Jni
{
    static final String LOG_TAG = "FuseJni";
    static final boolean mDebug = false;


	// JNI log levels
	static final public int kLogFuse = 1;
	static final public int kLogAudio = 2;
	static final public int kLogEGL = 4;
	static final public int kLogSensor = 8;
	static final public int kLogSystem = 0x10;
	static final public int kLogTouch = 0x20;
	static final public int kLogWebView = 0x40;
	static final public int kLogMainTask = 0x80;
	static final public int kLogJNI = 0x100;
	static final public int kLogAds = 0x200;
	static final public int kLogBilling = 0x400;
	static final public int kLogFacebook = 0x800;
	static final public int kLogInputDialog = 0x1000;
	static final public int kLogLicense = 0x2000;
	
	/**
	 * With the mask at 0, every nonzero flag tests false.
	 */
	static final public int kLogMask = 0x000;
	/**
	 * True only when every bit of nLogFlag is set in kLogMask. With mask 0x24 and kLogEGL, (0x24 &
	 * 4) == 4 gives true, and a flag of 0 is always true.
	 */
	static public boolean IsLogging(int nLogFlag)
	{
		return (kLogMask & nLogFlag) == nLogFlag;	
	}
	
	public static native int OnCreate(String dataPath, String appPath);
	public static native int OnDestroy();
	
	final public static int ApplicationType_Exit		= 0;
	final public static int ApplicationType_Update		= 1;
	final public static int ApplicationType_Focus		= 2;
	
	final public static int DisplayType_ReSize			= 0;
	final public static int DisplayType_Format			= 1;

			
	final public static int InputType_Key			= 0;
	final public static int InputType_Touch			= 1;
	final public static int InputType_TrackBall 	= 2;
	final public static int InputType_TouchPad		= 3;
	final public static int InputType_DeviceKeyboard=4;
	final public static int InputType_Joystick=5;
	
	final public static int SensorType_Accelerometer	= 0;


	final public static int SystemType_Dialog		= 2;
	final public static int SystemType_Billing		= 3;
	final public static int DrmType_Platform			= 0;
	final public static int Connect_User				= 0;
	final public static int Connect_Score			= 1;
	final public static int Connect_Drm				= 2;
	final public static int Connect_Asset			= 3;
	final public static int Connect_Facebook			= 4;
	/**
	 * Jumps to 8, leaving 5 to 7 unused among the Connect_ codes.
	 */
	final public static int Connect_Network			= 8;
	

	static public native String FuseDecrypt(byte[] bytearray);
	static public native byte[] FuseEncrypt(String str);
	
	/**
	 * Returns the same literal as NativeLibrary.base64EncodedPublicKey, so the two copies stay
	 * equal only if both are edited together.
	 */
	public static String getBase64Key() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjGI0G4Y1+IwNpoamXsCMzevUgjcrQPAmszlmasSSTaQ/+xg/C4GJTa4htbIs6+pxxkIH5AhsCJLLyUqODS87bkD83QEVjuo65JxS/XjbRmJxWsrykoaJG0cRmurxaeJtmVQIGKp+hcl10Sd7KZHuaOgDG+aAdHpdpSeyzLBDCI8jlMMo8JiJRdiQRGMGTO1SLI91xz6RmTaxDssijz8r7Iup6zlCZWjoMyi+3FLpVg6YGH/ADGkuohFBVsRg7FZ7JgbLNUz8p0q64yZMBm4cJfD5Lnjy7Jm2/NOTLsLQ3Xr4tsAgfYmKEaf/ijrck+YPIB9Is+JfpXWF9yMeZ3rqfwIDAQAB";
	}
	
	static public native void AudioMix( ByteBuffer bb, int numsamples );
		
	public static native int OnEvent(int eventType, int Param1, int Param2, int Param3, int Param4);
	public static native int OnEventMessage(int eventType, int Param1, int Param2, int Param3, String data);
	public static native int OnEventMessage2(int eventType, int Param1, int Param2, String data, String result);
	public static native int OnEventMessage3(int eventType, int Param1, int Param2, int Param3, ByteBuffer bb, int nSize);
	final public static int Event_Application= 0;
    final public static int Event_Input= 1;
    final public static int Event_System= 2;
    final public static int Event_Display= 3;
    final public static int Event_Sensor = 4;
    final public static int Event_Joystick = 5;
    final public static int Event_Connect= 6;
    /**
     * Alias: Drm events share code 6 with Connect events, so the event type alone cannot tell them
     * apart.
     */
    final public static int Event_Drm = Event_Connect;
    final public static int Event_Media = 7;

    public final static int Media_Play = 2;
    public final static int Media_Pause = 3;
    public final static int Media_Resume = 4;
    /**
     * Stopped is 1, so the codes run 1 to 4 in the order stopped, play, pause, resume.
     */
    public final static int Media_Stopped = 1;
}
