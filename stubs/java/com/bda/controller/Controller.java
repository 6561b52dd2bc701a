// Stand-in for the MOGA controller SDK (not served here). The controller is a device and is not
// rebuilt: none is connected, and events reach the listener only when a test's own call gives
// them to the Controller.
package com.bda.controller;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;

public class Controller {
    private final SparseIntArray mStates = new SparseIntArray();
    private boolean mInitialized = false;
    private boolean mPaused = false;
    private ControllerListener mListener;
    private Handler mHandler;

    public static Controller getInstance(Context context) {
        return new Controller();
    }

    public boolean init() {
        mInitialized = true;
        return true;
    }

    public void setListener(ControllerListener listener, Handler handler) {
        mListener = listener;
        mHandler = handler;
    }

    /** The last action of the given state that the controller reported; 0 when none was. */
    public int getState(int state) {
        return mStates.get(state);
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    public void exit() {
        mInitialized = false;
        mListener = null;
    }

    /**
     * A test's own call: the controller reports a KeyEvent, MotionEvent or StateEvent. It reaches
     * the listener on its Handler while the controller is initialised and not paused.
     */
    public void report(final Object event) {
        if (event instanceof StateEvent)
            mStates.put(((StateEvent) event).getState(), ((StateEvent) event).getAction());
        final ControllerListener listener = mListener;
        if (!mInitialized || mPaused || listener == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event instanceof KeyEvent)
                    listener.onKeyEvent((KeyEvent) event);
                else if (event instanceof MotionEvent)
                    listener.onMotionEvent((MotionEvent) event);
                else
                    listener.onStateEvent((StateEvent) event);
            }
        });
    }
}
