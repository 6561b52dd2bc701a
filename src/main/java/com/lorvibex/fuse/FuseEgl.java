/*
 * Sets up EGL on the default display, picks a framebuffer config, creates a rendering context and
 * binds it to a window surface built from a SurfaceHolder. EglCreate must run first. It
 * initializes the display and chooses mEglConfig by scoring candidate configs against wanted
 * sizes. It then creates mEglContext and calls ActivateEgl(true) to make the first surface
 * current. Later Activate(false) and Activate(true) drop and rebuild only the surface and keep the
 * context, so a holder set by SetSurfaceHolder is used from the next activation. EglUpdateDisplay
 * presents frames, and end releases the surface, context and display in that order.
 */
package com.lorvibex.fuse;

import android.opengl.EGL14;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class FuseEgl
{	
    static final String LOG_TAG = "FuseEgl";
    
    /**
     * Null until EglCreate runs; ActivateEgl returns false while it is null, so no surface can be
     * made before creation.
     */
    private EGL10         mEgl = null; 
    private EGLDisplay    mEglDisplay;
    private EGLSurface    mEglSurface;
    private EGLConfig     mEglConfig = null;
    /**
     * Config matching the fixed RGB 565, 16-bit depth, no-stencil spec. It is used when scoring
     * finds no match, and when a context or surface on the chosen config cannot be made.
     */
    private EGLConfig     mEglDefaultConfig = null; // this one should always work
    private EGLContext    mEglContext;
        
	private SurfaceHolder  mSurfaceHolder;
    private int swapCount = 0;
    /**
     * Evaluated once at class load. With Jni.kLogMask at 0, IsLogging(kLogEGL) computes (0 & 4) ==
     * 4, which is false, so the debug logs stay off.
     */
    private static boolean mDebug = Jni.IsLogging(Jni.kLogEGL);//Debug switch
    public FuseEgl(SurfaceHolder sh) {
    	mSurfaceHolder = sh;
	}

    public boolean Activate(boolean activate) {
        return this.ActivateEgl(activate);
    }
    
    /**
     * Only stores the holder; the current surface keeps the old one until ActivateEgl(true)
     * rebuilds it.
     */
    public void SetSurfaceHolder(SurfaceHolder sh)
    {
    	mSurfaceHolder=sh;
    }
    
    public void end() {
        this.endEgl();
    }
    
    /**
     * Always returns true, whether or not a swap happened or EGL reported an error.
     */
    public boolean EglUpdateDisplay()
    {
    	return swap();

    }

	/**
	 * Makes no check, returning true even before EglCreate or after end.
	 */
	public boolean IsContextValid() {
		return true;
	}

	/**
	 * Does nothing until a surface exists. The first call after construction only counts and does
	 * not swap, because swapCount is private and never reset here.
	 */
	private boolean swap()
    {
		if(  mEglSurface != null)
		{
			// The first frame is not swapped
			if(swapCount!=0) mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
			swapCount++;

	        // eglGetError returns and clears this thread's last EGL error. On the first call no
	        // swap is made, so it reports whatever an earlier EGL call left. Errors are only
	        // logged.
	        int err = mEgl.eglGetError();
	        if (err != EGL10.EGL_SUCCESS) {
	        	Log.e(LOG_TAG, "<GL> EGL error:" + err);
	        }
		}
        return true;
    }

    /**
     * Exits the process if no context can be created even on the default config; otherwise returns
     * the result of the last activation. configAttrSpec, when given, is a flat key/value list that
     * must end with EGL_NONE at an even index, because the scanning loop has no other exit. Its
     * pbuffer width and height pairs are overwritten in place.
     */
    public boolean EglCreate(int[] configAttrSpec)
    {	    	
    	if( mDebug)
    		Log.i(LOG_TAG, "<GL> createEgl");
        mEgl = (EGL10)EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        
        int[] version = new int[2];
        mEgl.eglInitialize(mEglDisplay, version);

        int[] num_config = new int[1];
        int[] value_ret = new int[1];
        
        // Null attributes and a null array only ask how many configs exist; that count sizes
        // configs and caps the later queries.
        mEgl.eglChooseConfig(mEglDisplay, null, null, 1, num_config);

        int configsAvaliable = num_config[0];
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        int bestindex=-1;
        int evenbetterindex=-1;
        mEglConfig=null;
        	
        // Wanted values for the scoring pass. The user spec can change alpha, depth, stencil and
        // red, but samples stays 0, so only configs without sample buffers pass.
        int alpha=0;
        int depth=24;
        int stencil=0;
        int samples=0;
        int red=5;      // RGB 565
        int clientType = EGL14.EGL_OPENGL_ES_BIT; // Default.
        
        // RGB 565
        int[] defaultConfigSpec = new int[]
        		{
        			EGL10.EGL_RED_SIZE, red,
        			EGL10.EGL_GREEN_SIZE, 6,
        			EGL10.EGL_BLUE_SIZE, red,
        			EGL10.EGL_ALPHA_SIZE, alpha,
        		   	EGL10.EGL_DEPTH_SIZE, 16,
        		   	EGL10.EGL_STENCIL_SIZE, 0,
        		   	EGL10.EGL_NONE
        		};
        

        // Stores the first match in configs[0], which is kept as mEglDefaultConfig; a zero count
        // is only logged.
        mEgl.eglChooseConfig(mEglDisplay, defaultConfigSpec, configs, 1, num_config);
        if( num_config[0] ==0 ){ 
        	Log.e(LOG_TAG, "<GL> eglChooseConfig failed");
          }
        mEglDefaultConfig = configs[0];  // this one should always work
        
        if( configAttrSpec != null )
        {
        	// There is a user requested list of attributes
	        for(int i = 0 ;; ++i)
	        {
	        	if( mDebug)
	            		Log.i(LOG_TAG, "<GL> userconfig:" + configAttrSpec[i*2]
	            				+ ", " + configAttrSpec[i*2+1]);
	        	if (configAttrSpec[i*2] == EGL10.EGL_ALPHA_SIZE ) {
	                alpha= configAttrSpec[i*2+1];                 
	            } 
	            else if (configAttrSpec[i*2] == EGL10.EGL_DEPTH_SIZE ) {
	                depth = configAttrSpec[i*2+1];
	            }
	            else if (configAttrSpec[i*2] == EGL10.EGL_STENCIL_SIZE ) {
	                stencil = configAttrSpec[i*2+1];
	            }
	            else if (configAttrSpec[i*2] == EGL10.EGL_RED_SIZE ) {
	                red = configAttrSpec[i*2+1];
	            }
	            else if (configAttrSpec[i*2] == EGL10.EGL_RENDERABLE_TYPE) {
	            	int cl = configAttrSpec[i*2+1];
	            	if (cl == EGL14.EGL_OPENGL_ES2_BIT) {
	            		clientType = EGL14.EGL_OPENGL_ES2_BIT;
	            	}
	            }
	            else if (configAttrSpec[i*2] == EGL10.EGL_MAX_PBUFFER_WIDTH ) {
	            	// get rid of this
	               	configAttrSpec[i*2]   = EGL10.EGL_LEVEL;
	            	// Level 0 is eglChooseConfig's default, so the pair asks for nothing and the
	            	// pairs after it still reach the query.
	            	configAttrSpec[i*2+1] = 0;
	            }
	            else if (configAttrSpec[i*2] == EGL10.EGL_MAX_PBUFFER_HEIGHT ) {
	            	// get rid of this
	               	configAttrSpec[i*2]   = EGL10.EGL_LEVEL;
	            	configAttrSpec[i*2+1] = 0;
	            }
	            else if (configAttrSpec[i*2] == EGL10.EGL_NONE)
	            {
	            	// The user's full list filters the configs. configs and num_config then hold
	            	// this filtered set, which the scoring loop walks instead of every config.
	            	mEgl.eglChooseConfig(mEglDisplay, configAttrSpec, configs, configsAvaliable,num_config);
	            	if( num_config[0] >0 ) mEglConfig = configs[0];		                
	            	break;
	            }
	        }
        }
        
        // Reached without a user spec, or when the user query matched nothing. Null attributes
        // list every config, so scoring then covers all of them.
        if( mEglConfig == null )
        {  
        	mEgl.eglChooseConfig(mEglDisplay, null, configs, configsAvaliable,num_config);
        }
        
        
        if( mDebug)
        {
        	Log.i(LOG_TAG, "<GL> eglChooseConfig numconfigs = "+num_config[0]);
        	Log.i(LOG_TAG, "-----------Wanted config----------");
        	Log.i(LOG_TAG, "<GL> alpha = "+alpha);
        	Log.i(LOG_TAG, "<GL> depth = "+depth);
        	Log.i(LOG_TAG, "<GL> stencil = "+stencil);
        	Log.i(LOG_TAG, "<GL> samples = "+samples);
        	Log.i(LOG_TAG, "<GL> red = "+red);
        }
        
        if( mDebug) Log.i(LOG_TAG, "<GL> ------- FIND BEST CONFIG ------ numconfigs = "+num_config[0]);
        // A config qualifies when its depth is at least the wanted depth and its alpha equals the
        // wanted alpha. It also needs sample buffers at or below samples, no slow caveat, and
        // stencil at least the wanted stencil. Each qualifier overwrites bestindex, so the last
        // one wins; with the default wanted depth of 24, a 16-bit depth config fails the first
        // test. A qualifier whose red size also equals red sets evenbetterindex, and the scan
        // stops there if it is not natively renderable.
        for(int i=0;i< num_config[0] ; i++)
        {
        	if( mDebug) Log.i(LOG_TAG, "<GL> ------- CONFIG "+i+" ------- ");
            
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i] , EGL10.EGL_DEPTH_SIZE, value_ret);
			if( mDebug) Log.i(LOG_TAG, "<GL> depth = "+value_ret[0]+ " wanted = "+depth);
			if( value_ret[0] >= depth)
			{
				mEgl.eglGetConfigAttrib(mEglDisplay, configs[i] , EGL10.EGL_ALPHA_SIZE, value_ret);
				if( mDebug) Log.i(LOG_TAG, "<GL> alpha = "+value_ret[0]+ " wanted = "+alpha);
				if( value_ret[0] == alpha)
				{
					mEgl.eglGetConfigAttrib(mEglDisplay, configs[i] , EGL10.EGL_SAMPLE_BUFFERS, value_ret);
					if( mDebug) Log.i(LOG_TAG, "<GL> samples = "+value_ret[0]+ " wanted = "+samples);
					if( value_ret[0] <= samples )
					{
						mEgl.eglGetConfigAttrib(mEglDisplay, configs[i] , EGL10.EGL_CONFIG_CAVEAT, value_ret);
						if( value_ret[0] == EGL10.EGL_SLOW_CONFIG)
				        {
					        Log.i(LOG_TAG, "<GL> SLOW CONFIG");
				        }
						else
				        {
							mEgl.eglGetConfigAttrib(mEglDisplay, configs[i] , EGL10.EGL_STENCIL_SIZE, value_ret);
							if( mDebug) Log.i(LOG_TAG, "<GL> stencil = "+value_ret[0] + " wanted = "+stencil);
							if( value_ret[0] >= stencil )
							{
						        bestindex =i ;
						        if( mDebug) Log.i(LOG_TAG, "<GL> BEST = "+bestindex);
								mEgl.eglGetConfigAttrib(mEglDisplay, configs[i] , EGL10.EGL_RED_SIZE, value_ret);
								if( mDebug) Log.i(LOG_TAG, "<GL> redbits = "+value_ret[0] + " wanted = "+red);
								if( value_ret[0] == red )
								{
						       		evenbetterindex = i;
							        if( mDebug) Log.i(LOG_TAG, "<GL> EVEN BETTER = "+bestindex);
							        // One last thing
									mEgl.eglGetConfigAttrib(mEglDisplay, configs[i] , EGL10.EGL_NATIVE_RENDERABLE, value_ret);
									if( value_ret[0] == 0 )
									{
										break;
									}
								}
							}
				        }
					}
				}
			}
			
        } 
        
        if( mDebug) Log.i(LOG_TAG, "<GL> eglChooseConfig, bestindex = "+bestindex);
        if( mDebug) Log.i(LOG_TAG, "<GL> eglChooseConfig, evenbetterindex = "+evenbetterindex);
        // Preference order: the last config that also matched red bits, else the last qualifier,
        // else the fixed default config.
        if(bestindex>=0)
        {
        	if( mDebug) Log.i(LOG_TAG, "<GL> >eglChooseConfig: = "+bestindex);
        	if(evenbetterindex>=0)
        		mEglConfig = configs[evenbetterindex];
        	else
        		mEglConfig = configs[bestindex];
        }
        else // Use default fallback config
        {
        	mEglConfig = mEglDefaultConfig;
        }
   
        if( mDebug)
        {
            Log.i(LOG_TAG, "<GL> createEgl UserConfig:");
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_DEPTH_SIZE, value_ret);
            Log.i(LOG_TAG, "<GL> depth = "+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_ALPHA_SIZE, value_ret);
            Log.i(LOG_TAG, "<GL> alpha = "+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_SAMPLE_BUFFERS, value_ret);
            Log.i(LOG_TAG, "<GL> samples = "+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_STENCIL_SIZE, value_ret);
            Log.i(LOG_TAG, "<GL> stencil = "+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_RED_SIZE, value_ret);
            Log.i(LOG_TAG, "<GL> redbits = "+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_SURFACE_TYPE, value_ret);
            Log.i(LOG_TAG, "<GL> Surface Type:"+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_NATIVE_RENDERABLE, value_ret);
            Log.i(LOG_TAG, "<GL> Native rendable:"+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_RENDERABLE_TYPE, value_ret);
            Log.i(LOG_TAG, "<GL> Rendable type:"+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_CONFIG_CAVEAT, value_ret);
            Log.i(LOG_TAG, "<GL> Config Caveat:"+value_ret[0]);
            mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig , EGL10.EGL_CONFIG_ID, value_ret);
            Log.i(LOG_TAG, "<GL> Config ID:"+value_ret[0]);
        }

        // Cleared so the first ActivateEgl below creates a surface without first unbinding and
        // destroying one.
        mEglSurface = null;
        // Requests client version 2. It is passed only when ES2 was asked for; null gives a
        // default context.
        int[] contextAttrs = new int[] {
        		EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
            
        mEgl.eglGetConfigAttrib(mEglDisplay, mEglConfig, EGL10.EGL_ALPHA_SIZE, value_ret);
        if( value_ret[0] > 0 )
        {
        }
		// EGL_NO_CONTEXT as the share context means no objects are shared with another context.
		mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,
        		clientType == EGL14.EGL_OPENGL_ES2_BIT ? contextAttrs : null);
        
		// Retries once with the default config, which the surface then uses too, before exiting
		// the process.
		if( mEglContext == EGL10.EGL_NO_CONTEXT )
		{
			Log.e(LOG_TAG, "<GL> Failed to create best config. Will fallback to default.");
			mEglConfig = mEglDefaultConfig;
			mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglDefaultConfig, EGL10.EGL_NO_CONTEXT, 
		    		clientType == EGL14.EGL_OPENGL_ES2_BIT ? contextAttrs : null);
		
			if( mEglContext == EGL10.EGL_NO_CONTEXT )
	        {
	            Log.e(LOG_TAG, "<GL> eglCreateContext failed");
	            System.exit(1);
	            return false;
	        }
		}
        
        // The first time
        boolean bSuccess = ActivateEgl(true);
		// Rebuilds the context and the surface on the default config if the first surface or
		// make-current failed, and returns the second activation's result.
		if( !bSuccess )
		{
			// The failed context is destroyed and rebuilt on the default config, so the surface
			// ActivateEgl remakes from mEglConfig uses the same config as the context.
			mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			mEglConfig = mEglDefaultConfig;
			mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglDefaultConfig, EGL10.EGL_NO_CONTEXT, 
		    		clientType == EGL14.EGL_OPENGL_ES2_BIT ? contextAttrs : null);
		    if( mEglContext == EGL10.EGL_NO_CONTEXT )
	        {
	            Log.e(LOG_TAG, "<GL> eglCreateContext failed");
	            System.exit(1);
	            return false;
	        }
		    return ActivateEgl(true);
		}
        
		return true;
    }

    /**
     * Activating needs EglCreate first and a holder. It unbinds and destroys any existing surface,
     * creates a window surface on mEglConfig and makes it current with mEglContext. Deactivating
     * unbinds and destroys the surface but keeps the context. Returns false when mEgl is null, the
     * holder is null, or make-current fails; in that last case mEglSurface keeps the new surface.
     */
    boolean ActivateEgl(boolean bActivate)
    {
        
        if (mEgl != null)
        {
        	if( bActivate )
	        {
	        	if( mSurfaceHolder == null ) return false;
		        
		        if( mDebug) Log.i(LOG_TAG, "<GL> createEglSurface");
		        if (mEglSurface != null)
		        {
		            // Unbinding first lets the old surface be released at once instead of when it
		            // stops being current.
		            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
		                    EGL10.EGL_NO_CONTEXT);
		            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
		        }
		        
		        if( mDebug)
		        {
		            Log.i(LOG_TAG, "<GL>  >eglCreateWindowSurface err:=" + mEgl.eglGetError());
		            Log.i(LOG_TAG, "<GL> tid=" + Thread.currentThread().getId() );
		        }
		            
		        mEglSurface =
				    mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurfaceHolder, null);
		        
		        if( mDebug) Log.i(LOG_TAG, "<GL>  <eglCreateWindowSurface err:=" + mEgl.eglGetError());
		        
				if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) 
				{
					Log.e(LOG_TAG, "<GL> eglMakeCurrent failed: ctx="+mEglContext + "surf="+mEglSurface);
					return false;
				}
				System.gc();
	        }
	        else
	        {
	        	if (mEglSurface != null)
		        {
	        		mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
			                    EGL10.EGL_NO_CONTEXT);
	        		mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
		            mEglSurface = null;
		        }	        	
	        }
	        return true;
        }
		return false;
    }

    /**
     * Releases the surface, then the context, then the display, nulling each so a repeated call
     * skips them; mEgl stays set.
     */
    void endEgl() {
        if( mDebug) Log.i(LOG_TAG, ">endEgl");
        if (mEgl != null) {
            if (mEglSurface != null) {
            	mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
            	mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
                mEglSurface = null;
            }

            if (mEglContext != null) {
            	mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = null;
            }

            if (mEglDisplay != null) {
            	mEgl.eglTerminate(mEglDisplay);
                mEglDisplay = null;
            }
        }
    }
}
