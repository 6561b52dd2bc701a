/*
 * Keeps a Fuse reference supplied through SetFuse and brackets native setup: constructing calls
 * JniStart, and onDestroy drops the reference before calling JniDestroy.
 */
package com.garratro.bite;

import android.util.Log;

import com.lorvibex.fuse.Fuse;

public class Glue
{
	static final String LOG_TAG = "BiteGlue";
    static final boolean mDebug = false; 
	
    Fuse m_pFuse;

	public Glue()
	{
        Log.i( LOG_TAG, "<JNI> Glue Constructor." );
        // Stays null until SetFuse is called.
        m_pFuse = null;
        JniStart();
	}
	public void SetFuse( Fuse pFuse )
	{
        m_pFuse = pFuse; 
	}

    public void onDestroy()
    {
        m_pFuse = null;
        JniDestroy();
    }

	public native static void JniStart();
	public native static void JniDestroy();
}
