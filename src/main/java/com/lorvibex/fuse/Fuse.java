/*
 * Hosts the game in one Android activity and connects native code (BiteJni, Jni, Glue) to platform
 * services: the view, lifecycle, in-app billing, analytics events, a busy dialog, controller input
 * and device queries. onCreate builds the MainTask view and starts billing setup and the
 * controller. Billing then moves through callbacks: setup finished, then an inventory query, then
 * SKU and owned lists that CheckPurchases pushes to native code. A purchase runs from PurchaseIAP
 * through onActivityResult into mPurchaseFinishedListener, and m_bPurchaseInProgress allows one
 * flow at a time. Lifecycle callbacks forward pause, resume and destroy to MainTask, the
 * controller and native code, and onDestroy ends the process.
 */
package com.lorvibex.fuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garratro.bite.Glue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The activity registers itself as the billing setup and inventory listener, so both callbacks
 * arrive on this instance.
 */
@SuppressWarnings("unused")
public class Fuse extends Activity implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {
	
	static final String LOG_TAG = "Fuse";
	static final boolean mDebug = false;
	
	private static final int GP_NATIVE_ID = 4673607;
	private static final int IAB_REQUEST_ID = 123;
	
	static final boolean USE_GOOGLEPLAY_LOGIN = false;
	
	static {
		// The libraries load once, when the class is initialized and before any native call; the
		// shared C++ runtime is loaded before RRZ.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("RRZ");
	}
	
	private MainTask mMainTask = null;
	private IabHelper billingHelper = null;
	
	private boolean m_bIapInitialized = false;
	/**
	 * Set when PurchaseIAP launches a flow and checked there to refuse a second one; cleared by
	 * mPurchaseFinishedListener or by onActivityResult.
	 */
	private boolean m_bPurchaseInProgress = false;
	
	private boolean m_bSkusRead = false;
	
	/**
	 * Both lists stay null until onQueryInventoryFinished succeeds, and CheckPurchases returns
	 * false while m_listSku is null.
	 */
	List<SkuDetails> m_listSku = null;
	List<String> m_listOwned = null;
	
	Controller m_Controller = null;
	
	private ViewGroup mLayout;
	
	ProgressDialog m_ProgressDialog;
	
	/**
	 * Kept so a failed purchase can still be reported against the SKU that PurchaseIAP requested.
	 */
	String m_strLastSku;
	
	/**
	 * Public and static so other code can serialize native joystick calls on the same monitor the
	 * controller listener uses.
	 */
	public static final Object lock_Input = new Object();
	
	String m_strLanguage;
	String m_strLanguageCountry;
	
	boolean m_bInSignInFlow_GP = false;
	
	Glue m_BiteGlue;
	
	GoogleApiClient m_PlayClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Glue is created and linked to this activity before super.onCreate runs.
		m_BiteGlue = new Glue();
		m_BiteGlue.SetFuse(this);

        super.onCreate(savedInstanceState);
        
		try
		{
			// If the locale lookup throws, the catch leaves these fields null, and
			// getDeviceLanguage and getDeviceLanguageCountry then return null.
			m_strLanguage = java.util.Locale.getDefault().getISO3Language();
			m_strLanguageCountry = java.util.Locale.getDefault().getISO3Country();
			Log.i(LOG_TAG, "<LANG> id = "+m_strLanguage+" name: "+java.util.Locale.getDefault().getDisplayName(java.util.Locale.getDefault())+" country: "+java.util.Locale.getDefault().getISO3Country()+" lang: "+java.util.Locale.getDefault().getLanguage());
		}
		catch (Exception e)
		{
		}
        
		mMainTask = new MainTask(this, getPackageCodePath(), getResources().getConfiguration());
		mLayout = new AbsoluteLayout(this);
		mLayout.addView(mMainTask.GetView(), new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		setContentView(mLayout);
		
		if (billingHelper == null)
		{
			Log.i(LOG_TAG, "<IAP> settings up billingHelper");
	    	// Setup is asynchronous, and its result arrives in onIabSetupFinished.
	    	billingHelper = new IabHelper(this, Jni.getBase64Key());
	    	billingHelper.enableDebugLogging(mDebug);
	    	try
	    	{
	    		billingHelper.startSetup(this);
	    	} catch (IllegalArgumentException e)
	    	{
	    		// m_bIAP_Disabled makes onIabSetupFinished ignore any result and makes PurchaseIAP
	    		// and CheckPurchases refuse to act.
	    		Log.e(LOG_TAG, "IllegalArgumentException from IabHelper, disabling in-apps for now. Exception: "+e.toString());
	    		e.printStackTrace();
	    		m_bIAP_Disabled = true;
	    	}
		}
		
		//MOGA
		m_Controller = Controller.getInstance(this);
		try 
		{
			// If init throws, no listener is attached, so no controller events reach native code
			// for this activity's lifetime.
			m_Controller.init();
		} 
		catch(IllegalArgumentException e) 
		{ 	
			Log.e(LOG_TAG, "IllegalArgumentException from Moga.init, disabling moga-controller for now.");
			m_bMOGA_Disabled = true;
		}
		if (!m_bMOGA_Disabled)
			m_Controller.setListener(new MOGAControllerListener(), 
			    new Handler());
	}
	
	private final static int GP_REQUEST_RESOLVE_ERROR = 1001;
	
	boolean m_bExplicitSignOut_GP = false;
	boolean m_bResolvingError_GP = false;
	boolean m_bIAP_Disabled = false;
	boolean m_bMOGA_Disabled = false;

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
	    super.onActivityResult(requestCode, resultCode, data);
	    // Every result goes first to native code and then to FuseMessage, whatever the request
	    // code.
	    BiteJni.OnActivityResult(this, requestCode, resultCode, data);
	    
	    Intent intent;
	    
	    // A copy, or an empty Intent when there is no data, so FuseMessage and the billing helper
	    // always receive a non-null Intent.
	    if (data != null)
	    	intent = new Intent(data);
	    else
	    	intent = new Intent();
	    
	    FuseMessage.ActivityResult(this,requestCode,resultCode,intent);
	    
	    if (requestCode == GP_NATIVE_ID) // gp native
	    {
	    	
	    }
	    else // in-app billing probably
	    {
	    	// handleActivityResult returns true once it has handled the result and called
	    	// mPurchaseFinishedListener.
	    	if (billingHelper != null && billingHelper.handleActivityResult(requestCode,resultCode,intent))
	    	{
	    		Log.i(LOG_TAG, "<IAP> handleActivityResult, inprogress set to FALSE.");
				m_bPurchaseInProgress = false;
	    	}
			else
			{
				Log.i(LOG_TAG, "<IAP> handleActivityResult, inprogress set to TRUE. rcode: "+requestCode+" result: "+resultCode);
				// Any result the helper does not handle leaves the flag set, and PurchaseIAP then
				// refuses new purchases until mPurchaseFinishedListener clears it.
				m_bPurchaseInProgress = true;
			}
	    }
	}
	
	public String getDeviceLanguage()
	{
		return m_strLanguage;
	}
	
	public String getDeviceLanguageCountry()
	{
		return m_strLanguageCountry;
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Diagonal in inches from pixels divided by dots per inch on each axis; for example, 720
	    // by 960 pixels at 240 dpi gives 3 and 4 inches, so sqrt(9 + 16) = 5.
	    double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
	    double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
	    double screenInches = Math.sqrt(x+y);
	    Log.i(LOG_TAG, "xdpi : " + dm.xdpi);
	    Log.i(LOG_TAG, "ydpi : " + dm.ydpi);
	    Log.i(LOG_TAG, "widthPixels : " + dm.widthPixels);
	    Log.i(LOG_TAG, "heightPixels : " + dm.heightPixels);
	    Log.i(LOG_TAG, "density : " + dm.density);
	    Log.i(LOG_TAG, "densityDpi : " + dm.densityDpi);
	    float sizeX = dm.widthPixels/dm.xdpi;
	    float sizeY = dm.heightPixels/dm.ydpi;
	    Log.i(LOG_TAG, "Screen inches : " + screenInches);
	    Log.i(LOG_TAG, "SizeX: " + sizeX);
	    Log.i(LOG_TAG, "SizeY: " + sizeY);
	    
	    // getTotalPss and the other totals are in kilobytes, so dividing by 1024.0 logs megabytes.
	    Debug.MemoryInfo ms = new Debug.MemoryInfo();
	    Debug.getMemoryInfo(ms);
		long MEMORY_MAX = Runtime.getRuntime().maxMemory();
		long MEMORY_TOTAL = Runtime.getRuntime().totalMemory();
		long MEMORY_FREE = Runtime.getRuntime().freeMemory();
		long KB_MEMORY_MAX = MEMORY_MAX/1024;
		long KB_MEMORY_TOTAL = MEMORY_TOTAL/1024;
		long KB_MEMORY_FREE = MEMORY_FREE/1024;
		Log.i(LOG_TAG, "<MEM> Max: " + MEMORY_MAX
				+ " Total: " + MEMORY_TOTAL
				+ " Free: " + MEMORY_FREE);
		Log.i(LOG_TAG, "<MEM> Max(KB): " + KB_MEMORY_MAX
				+ " Total(KB): " + KB_MEMORY_TOTAL
				+ " Free(KB): " + KB_MEMORY_FREE);
		String info = String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB", ms.getTotalPss() / 1024.0, ms.getTotalPrivateDirty() / 1024.0, ms.getTotalSharedDirty() / 1024.0);
		Log.i(LOG_TAG, "<MEM> " + info);
		
        // These defaults stay in effect below API 17, when no AudioManager is returned, or for a
        // property the device does not report.
        int opt_framesPerBuffer = 4096;
        int opt_sampleRate = 44100;

        //Android >= JB MR1
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1){
	        // get the optimal buffer size to use
	        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        if (audio!=null)
	        {
		        String optimal_fpb = audio.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		        String optimal_samplerate = audio.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		        // A property the device does not report is null.
		        if (optimal_fpb != null) opt_framesPerBuffer = Integer.parseInt(optimal_fpb);
		        if (optimal_samplerate != null) opt_sampleRate = Integer.parseInt(optimal_samplerate);
		        Log.i(LOG_TAG,"<AUDIO><SLES> framesPerBuffer: "+optimal_fpb+" sampleRate: "+optimal_samplerate);
	        }
        }
        
	    // The native side receives the diagonal, free heap in bytes rather than kilobytes, and the
	    // audio frames-per-buffer and sample rate chosen above.
	    BiteJni.InitCppTest((float)screenInches,MEMORY_FREE, opt_framesPerBuffer, opt_sampleRate);
	    
		// Paired with onEndSession in onStop, so each visible period of the activity is one
		// analytics session.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// mMainTask is null after onDestroy, which is why each forward is guarded.
		if (mMainTask != null)
			mMainTask.onPause(true);
		
		if (m_Controller != null)
	        m_Controller.onPause();
		
		BiteJni.OnPause();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (mMainTask != null)
			mMainTask.onResume();
		
        if (m_Controller != null)
            m_Controller.onResume();
		
        BiteJni.OnResume();
        
        // An explicit collection request after resuming, made after native code has been told to
        // resume.
        System.gc();
	}
	
	@Override
	protected void onDestroy() {
		
		// The dialog is cancelled first so no window belonging to the activity stays open while it
		// is destroyed.
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.cancel();
			m_ProgressDialog = null;
		}
		
		m_BiteGlue.onDestroy();
		
		super.onDestroy();
		Log.i(LOG_TAG, "onDestroy: before onLeave");
		// MainTask is told to leave after super.onDestroy and before native teardown, and the
		// field is cleared so IsContextValid then returns false.
		if (mMainTask != null)
			mMainTask.onLeave();
		Log.i(LOG_TAG, "onDestroy: after onLeave");
		BiteJni.JniOnDestroy();
		mMainTask = null;
		Log.i(LOG_TAG, "onDestroy: 2");
		if (m_Controller != null)
			m_Controller.exit();
		Log.i(LOG_TAG, "onDestroy: 3");
		disposeBillingHelper();
		
		// Ends the whole process after cleanup, so no native or static state survives into a later
		// launch.
		System.exit(0);
	}
	
	/**
	 * Notifies the main task that a configuration change occurred.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mMainTask != null)
			mMainTask.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Nulling the field makes onActivityResult and PurchaseIAP skip the helper after disposal.
	 */
	private void disposeBillingHelper()
	{
		if (billingHelper != null)
			billingHelper.dispose();
		
		billingHelper = null;
	}
	
	@Override
	public void onIabSetupFinished(IabResult result) {
		if (m_bIAP_Disabled)
			return;
		
		// On failure m_bIapInitialized stays false, so IsIapSupported reports false and
		// PurchaseIAP refuses.
		if (result.isSuccess())
		{
			m_bIapInitialized = true;
			List<String> skus = new ArrayList<String>();
			skus.add("rr3_iap_kickstarterpack");
			skus.add("rr3_iap_smallpack");
			skus.add("rr3_iap_bigpack");
			skus.add("rr3_iap_massivepack");
			skus.add("rr3_iap_rocknrollerpack");
	    	// Asks for owned items plus details for the listed SKUs; the answer arrives in
	    	// onQueryInventoryFinished on this activity.
	    	billingHelper.queryInventoryAsync(true, skus, this);
		}
	}
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		// A failed query leaves both lists null and m_bSkusRead false, so AreSkusRead keeps
		// returning false.
		if (!result.isFailure())
		{
			m_listSku = new ArrayList<SkuDetails>();
			List<String> skus = inv.getAllSkus();
			Iterator<String> iterator = skus.iterator();
			while (iterator.hasNext())
			{
				String sku_id = iterator.next();
				SkuDetails details = inv.getSkuDetails(sku_id);
				m_listSku.add(details);
			}
			List<String> owned = inv.getAllOwnedSkus();
			// Owned SKUs are kept so CheckPurchases can report each one to native code.
			m_listOwned = inv.getAllOwnedSkus();
			iterator = owned.iterator();
			while (iterator.hasNext())
			{
				String sku = iterator.next();
			}
			m_bSkusRead = true;
		}
	}
	
	/**
	 * Returns true only when billing is ready and details have arrived; it sends every SKU's price
	 * first, then each owned SKU.
	 */
	public boolean CheckPurchases()
	{
    	boolean ret = false;
    	if (m_bIapInitialized && !m_bIAP_Disabled && m_listSku != null)
    	{
            Iterator<SkuDetails> iterator = m_listSku.iterator();
            while (iterator.hasNext())
            {
            	SkuDetails details = iterator.next();
            	BiteJni.UpdateOfferData(details.getSku(), details.getPrice());
            }
            if (m_listOwned != null)
            {
            	for (int i=0;i<m_listOwned.size();i++)
            	{
            		// The second argument is true only for the last owned SKU; with three owned, i
            		// = 2 gives 2 >= 2, so native code learns the list has ended.
            		BiteJni.SetPurchased(m_listOwned.get(i), i>=m_listOwned.size()-1);
            	}
            }
    		ret = true;
    	}
    	
    	return ret;
	}
	
	public ViewGroup getLayout()
	{
		return mLayout;
	}
    
	/**
	 * Receives the outcome of a flow that PurchaseIAP launched, reaching here through
	 * handleActivityResult.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    @Override
	    public void onIabPurchaseFinished(IabResult result, Purchase info) {
	    	m_bPurchaseInProgress = false;
	    	if (result.isFailure()) {
	    		// Failures report 3 unless a case below narrows it: user cancellation gives 4 and
	    		// an already-owned item gives 7, while success reports 5.
	    		int error_code = 3;
	    		switch (result.getResponse())
	    		{
	    		case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
	    		case IabHelper.IABHELPER_USER_CANCELLED:
	    			error_code = 4;
	    			break;
	    		case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
	    			error_code = 7;
	    			break;
	    		}
	    		BiteJni.OnPurchaseComplete(m_strLastSku,error_code);
	    	} else {
	    		int out_result = 5;
	    		BiteJni.OnPurchaseComplete(info.getSku(),out_result);
	    		
	    		// Consuming the purchase with no listener lets the same SKU be bought again.
	    		billingHelper.consumeAsync(info, null);
	    	}
	    }
	};
	
    /**
     * Returns true only if a purchase flow was launched; it returns false when billing is not set
     * up, is disabled, has been disposed, or already has a flow in progress.
     */
    public boolean PurchaseIAP(String sku)
    {
    	boolean ret = false;
    	if (m_bIapInitialized && billingHelper != null && !m_bIAP_Disabled && !m_bPurchaseInProgress)
    	{
    		m_strLastSku = sku;
    		m_bPurchaseInProgress = true;
    		
    		billingHelper.launchPurchaseFlow(this, sku, IAB_REQUEST_ID, mPurchaseFinishedListener);
    		ret = true;
    	}
    	return ret;
    }
    
    public boolean IsIapSupported()
    {
    	return m_bIapInitialized;
    }
    
    public boolean AreSkusRead()
    {
    	return m_bSkusRead;
    }
    
    
	//flurry
    
    String flurryID;
    HashMap<String,String> flurryParams = null;
	
    /**
     * An event is built in three steps: Begin starts an empty parameter map, PushKeyValue adds to
     * it, and End logs it and clears the map.
     */
    public void FlurryBegin(String eventID)
    {
    	flurryID = eventID;
    	flurryParams = new HashMap<String,String>();
    }
    
    public void FlurryPushKeyValue(String key,String value)
    {
    	// Pairs pushed before FlurryBegin or after FlurryEnd are dropped, and a repeated key keeps
    	// its last value.
    	if (flurryParams != null)
    		flurryParams.put(key, value);
    }
    
    public void FlurryEnd()
    {
    	// Without a preceding FlurryBegin nothing is logged.
    	if (flurryParams != null)
    		FlurryAgent.logEvent(flurryID, flurryParams);
    	
    	flurryParams = null;
    }


	//activity indicator
    boolean m_bShouldShowActivity = false;
    String m_strActivityMessage;
    
    /**
     * Records the request and shows it on the UI thread in m_ProgressDialog, unless
     * HideActivityIndicator has withdrawn it by then. HideActivityIndicator cancels the dialog.
     */
    public void ShowActivityIndicator(String message)
    {
		Log.i(LOG_TAG, "<JNI> ShowActivityIndicator: "+message);
    	m_bShouldShowActivity = true;
    	m_strActivityMessage = message;
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			// The null check also stops a repeated Show call from opening a second dialog
    			// while one is already showing.
    			if (m_bShouldShowActivity && m_ProgressDialog == null)
    				m_ProgressDialog = ProgressDialog.show(Fuse.this, null, m_strActivityMessage);
    		}
    	});
    }
    
    public void HideActivityIndicator()
    {
    	Log.i(LOG_TAG, "<JNI> HideActivityIndicator");
    	// Clearing the flag first makes a Show runnable that has not yet run skip the dialog.
    	m_bShouldShowActivity = false;
        if (m_ProgressDialog != null) 
        {
    		Log.i(LOG_TAG, "<JNI> INTERNAL_HideActivity: ProgressDialog cancel");
        	m_ProgressDialog.cancel();
        	m_ProgressDialog = null;
        }
    }
    
    public boolean IsContextValid()
    {
    	// Returns false once onDestroy has cleared mMainTask.
    	if (mMainTask != null)
    		return mMainTask.IsContextValid();
    	return false;
    }
    
	/**
	 * Lets native code run a callback on the UI thread: the handle is passed back unchanged to
	 * BiteJni.RunOnUiThreadHandler.
	 */
	public void runOnUIThread(final long handle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BiteJni.RunOnUiThreadHandler(handle);
			}
		});
	}
	
/**
 * 
 * MOGA controller input
 *
 */
	
    class MOGAControllerListener implements ControllerListener
    {

		/**
		 * Translates controller events into native joystick calls: buttons, axis values and
		 * connection changes.
		 */
		@Override
		public void onKeyEvent(KeyEvent event) 
		{
			boolean down;
			if(event.getAction() == KeyEvent.ACTION_DOWN) 	{ down = true; } else { down = false; }
			
			// Keys with no mapping leave button at -1 and are not forwarded.
			int button = -1;
			
			// product version of the connected controller
			switch( m_Controller.getState(4) ) 
			{
				case 0:
				{
					switch(event.getKeyCode()) 
					{
						case KeyEvent.KEYCODE_BUTTON_A: 	button = 16; 	break;
						case KeyEvent.KEYCODE_BUTTON_B: 	button = 32; 	break;
						case KeyEvent.KEYCODE_BUTTON_X: 	button = 128; 	break;
						case KeyEvent.KEYCODE_BUTTON_Y: 	button = 256;	break;
						case KeyEvent.KEYCODE_BUTTON_L1: 	button = 512; 	break;
						case KeyEvent.KEYCODE_BUTTON_R1: 	button = 1024;	break;
						case KeyEvent.KEYCODE_BUTTON_START: button = 2048;	break;
					}
					break;
				}
				case 1:
				{
					switch(event.getKeyCode())
					{
				        case KeyEvent.KEYCODE_DPAD_LEFT: 	button = 1;		break;
				        case KeyEvent.KEYCODE_DPAD_RIGHT: 	button = 2;		break;
				        case KeyEvent.KEYCODE_DPAD_UP: 		button = 4; 	break;
				        case KeyEvent.KEYCODE_DPAD_DOWN: 	button = 8; 	break;
						case KeyEvent.KEYCODE_BUTTON_A: 	button = 16; 	break;
						case KeyEvent.KEYCODE_BUTTON_B: 	button = 32; 	break;
						case KeyEvent.KEYCODE_BUTTON_X: 	button = 128; 	break;
						case KeyEvent.KEYCODE_BUTTON_Y: 	button = 256;	break;
						case KeyEvent.KEYCODE_BUTTON_L1: 	button = 512; 	break;
						case KeyEvent.KEYCODE_BUTTON_R1: 	button = 1024;	break;
						case KeyEvent.KEYCODE_BUTTON_START: button = 2048;	break;
						
					}
					break;
				}
			}
			
			if(button > 0) 
			{
				// Native button calls are serialized on lock_Input.
				synchronized(lock_Input)
				{
					BiteJni.JoystickButton(button, down);
				}
			}
		}
		
		@Override
		public void onMotionEvent(MotionEvent event) 
		{
			float fAxisX = event.getAxisValue(MotionEvent.AXIS_X);
			// The Y axes are negated before forwarding, and the right stick is read from the Z and
			// RZ axes.
			float fAxisY = -event.getAxisValue(MotionEvent.AXIS_Y);
			float fAxisRX = event.getAxisValue(MotionEvent.AXIS_Z);
			float fAxisRY = -event.getAxisValue(MotionEvent.AXIS_RZ);
			float fLeftTrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
			float fRightTrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
			
			BiteJni.JoystickAxisInput(fAxisX,fAxisY,fAxisRX,fAxisRY);
			BiteJni.JoystickAnalogButtons(fLeftTrigger,fRightTrigger);
		}
		@Override
		public void onStateEvent(StateEvent event) 
		{
			
			switch( event.getState() ) 
			{
				// Only connection changes reach native code, as true on connect and false on
				// disconnect.
				case StateEvent.STATE_CONNECTION:
				{
					switch( event.getAction() ) 
					{
						case StateEvent.ACTION_CONNECTED:
						{
							BiteJni.JoystickStateChange(true);
						    break;
						}
						case StateEvent.ACTION_DISCONNECTED: 
						{
							BiteJni.JoystickStateChange(false);
						    break;
						}
					}
					break;
				}
				case StateEvent.STATE_POWER_LOW:
				{
					switch( event.getAction() ) 
					{
						case StateEvent.ACTION_TRUE:
						{
						    break;
						}
						case StateEvent.ACTION_FALSE: 
						{
						    break;
						}
					}
					break;
				}
			} 
		}
    }
    
    
    
	public boolean KC_Available()
	{
		// Always returns false, and KC_ShowWatchInterface does nothing.
		return false;
	}
	
	public void KC_ShowWatchInterface()
	{
		
	}
    
	public String GetPackageVersion()
	{
		// Returns "error" when the package cannot be found or no package info comes back.
		String out = "error";
		try
		{
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_ACTIVITIES);
			
			if (pinfo != null)
				out = pinfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e1) 
		{
		}
		return out;
	}
	
	public String getDeviceName()
	{
		return Build.DEVICE;
	}
	
	public String getObbPath()
	{
		// Returns the external storage root followed by "/Android/obb/", with a trailing slash and
		// no package name, or an empty string when there is no external directory.
		File externalDir = Environment.getExternalStorageDirectory();
		
		if (externalDir == null)
			return "";
		
		String strObbPath;
		
		strObbPath = externalDir.getAbsolutePath();
		strObbPath += "/Android/obb/";
		
		return strObbPath;
	}
    
}
