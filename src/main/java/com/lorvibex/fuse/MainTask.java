package com.lorvibex.fuse;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * The game view and its game thread. The thread owns the EGL context of the view's surface and
 * ticks the native side once a frame while the activity is not paused; touches on the view go to
 * the native side under Fuse.lock_Input.
 */
public class MainTask implements SurfaceHolder.Callback, View.OnTouchListener, Runnable
{
	static final String LOG_TAG = "MainTask";
	private static boolean mDebug = Jni.IsLogging(Jni.kLogMainTask);

	private final SurfaceView mView;
	private final FuseEgl mEgl;
	private boolean mEglCreated = false;

	private Thread mThread = null;
	private volatile boolean mRunning = false;
	private boolean mPaused = false;

	public MainTask(Activity activity, String appPath, Configuration config)
	{
		mView = new SurfaceView(activity);
		mView.getHolder().addCallback(this);
		mView.setOnTouchListener(this);
		mEgl = new FuseEgl(mView.getHolder());
		Jni.OnCreate(activity.getFilesDir().getAbsolutePath(), appPath);
	}

	public View GetView()
	{
		return mView;
	}

	public boolean IsContextValid()
	{
		return mEgl.IsContextValid();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mRunning = true;
		mThread = new Thread(this, LOG_TAG);
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Jni.OnEvent(Jni.Event_Display, Jni.DisplayType_ReSize, width, height, 0);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The game thread releases the surface from its context before it ends.
		stopThread();
	}

	/**
	 * The game thread: the first surface creates the EGL context, a later one is attached to it.
	 */
	@Override
	public void run()
	{
		if (!mEglCreated)
			mEglCreated = mEgl.EglCreate(null);
		else
			mEgl.Activate(true);

		while (mRunning)
		{
			synchronized (this)
			{
				while (mPaused && mRunning)
				{
					try { wait(); } catch (InterruptedException e) { return; }
				}
			}
			if (!mRunning)
				break;
			Jni.OnEvent(Jni.Event_Application, Jni.ApplicationType_Update, 0, 0, 0);
			mEgl.EglUpdateDisplay();
		}
		mEgl.Activate(false);
	}

	private void stopThread()
	{
		if (mThread == null)
			return;
		synchronized (this)
		{
			mRunning = false;
			notifyAll();
		}
		try { mThread.join(); } catch (InterruptedException e) { }
		mThread = null;
	}

	public void onPause(boolean pause)
	{
		synchronized (this)
		{
			mPaused = true;
		}
		Jni.OnEvent(Jni.Event_Application, Jni.ApplicationType_Focus, 0, 0, 0);
	}

	public void onResume()
	{
		Jni.OnEvent(Jni.Event_Application, Jni.ApplicationType_Focus, 1, 0, 0);
		synchronized (this)
		{
			mPaused = false;
			notifyAll();
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		Jni.OnEvent(Jni.Event_Display, Jni.DisplayType_Format, newConfig.orientation, 0, 0);
	}

	public void onLeave()
	{
		if (mDebug)
			Log.i(LOG_TAG, "onLeave");
		stopThread();
		Jni.OnEvent(Jni.Event_Application, Jni.ApplicationType_Exit, 0, 0, 0);
		mEgl.end();
		Jni.OnDestroy();
	}

	/**
	 * One native call for each pointer that went down, moved, or went up or was cancelled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int index = event.getActionIndex();
		synchronized (Fuse.lock_Input)
		{
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				BiteJni.OnTouchBegin(event.getPointerId(index), (int)event.getX(index), (int)event.getY(index));
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++)
					BiteJni.OnTouchMove(event.getPointerId(i), (int)event.getX(i), (int)event.getY(i));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				BiteJni.OnTouchEnd(event.getPointerId(index));
				break;
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < event.getPointerCount(); i++)
					BiteJni.OnTouchEnd(event.getPointerId(i));
				break;
			}
		}
		return true;
	}
}
