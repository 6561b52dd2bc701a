package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * The host's GLImpl, ahead of the framework's on the test class path: EGL10's constants make one
 * for EGL_NO_CONTEXT outside Robolectric's sandbox, where the framework's native class setup is
 * missing. Nothing draws through it.
 */
public class GLImpl implements GL {
}
