package com.lorvibex.fuse;

import android.opengl.EGL14;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's EGL driver, which Robolectric lacks: one display with a small fixed
 * set of configs, as a device reports them, contexts that bind only to a surface of their own
 * config, and a swap that waits for the next frame of a 60 Hz display. Each context created is
 * recorded through android.util.Log, tag "EGL", as "eglCreateContext" with its config's red,
 * alpha, depth and stencil sizes and the client version asked for.
 */
@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class HostEgl {
	private static final long FRAME_NANOS = 1000000000L / 60;

	private static final class Config extends EGLConfig {
		private final int[] attributes;

		Config(int id, int red, int green, int blue, int alpha, int depth, int stencil) {
			attributes = new int[] { EGL10.EGL_CONFIG_ID, id, EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green,
					EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth,
					EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES_BIT | EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_NONE,
					EGL10.EGL_SAMPLE_BUFFERS, 0, EGL10.EGL_NATIVE_RENDERABLE, 0 };
		}

		int get(int attribute) {
			for (int i = 0; i < attributes.length; i += 2)
				if (attributes[i] == attribute)
					return attributes[i + 1];
			return 0;
		}

		/** Sizes are minimums, the renderable type a mask; EGL_NONE ends the list. */
		boolean meets(int[] list) {
			for (int i = 0; list != null && list[i] != EGL10.EGL_NONE; i += 2) {
				int have = get(list[i]);
				if (list[i] == EGL10.EGL_RENDERABLE_TYPE ? (have & list[i + 1]) != list[i + 1] : have < list[i + 1])
					return false;
			}
			return true;
		}
	}

	private static final class Context extends EGLContext {
		final Config config;

		Context(Config config) {
			this.config = config;
		}
	}

	private static final class Surface extends EGLSurface {
		final Config config;

		Surface(Config config) {
			this.config = config;
		}
	}

	/** Ids of the configs on which a test has the driver fail to create a context, or a window surface. */
	static final Set<Integer> noContext = new HashSet<Integer>(), noWindow = new HashSet<Integer>();

	private static final Config[] CONFIGS = {
		new Config(1, 5, 6, 5, 0, 16, 0),
		new Config(2, 8, 8, 8, 0, 24, 8),
		new Config(3, 5, 6, 5, 0, 24, 0),
		new Config(4, 8, 8, 8, 8, 24, 8),
	};

	private final EGLDisplay display = new EGLDisplay() { };

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return display;
	}

	@Implementation
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		majorMinor[0] = 1;
		majorMinor[1] = 4;
		return true;
	}

	@Implementation
	public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
		int n = 0;
		for (Config config : CONFIGS) {
			if (!config.meets(attributes) || (configs != null && n == size))
				continue;
			if (configs != null)
				configs[n] = config;
			n++;
		}
		count[0] = n;
		return true;
	}

	@Implementation
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = ((Config) config).get(attribute);
		return true;
	}

	@Implementation
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
		int version = 1;
		for (int i = 0; attributes != null && attributes[i] != EGL10.EGL_NONE; i += 2)
			if (attributes[i] == EGL14.EGL_CONTEXT_CLIENT_VERSION)
				version = attributes[i + 1];
		Config c = (Config) config;
		if (noContext.contains(c.get(EGL10.EGL_CONFIG_ID)))
			return EGL10.EGL_NO_CONTEXT;
		Log.i("EGL", "eglCreateContext " + c.get(EGL10.EGL_RED_SIZE) + " " + c.get(EGL10.EGL_ALPHA_SIZE) + " "
				+ c.get(EGL10.EGL_DEPTH_SIZE) + " " + c.get(EGL10.EGL_STENCIL_SIZE) + " " + version);
		return new Context(c);
	}

	@Implementation
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
		Config c = (Config) config;
		return noWindow.contains(c.get(EGL10.EGL_CONFIG_ID)) ? EGL10.EGL_NO_SURFACE : new Surface(c);
	}

	@Implementation
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		if (context == EGL10.EGL_NO_CONTEXT)
			return draw == EGL10.EGL_NO_SURFACE;
		return draw instanceof Surface && ((Surface) draw).config == ((Context) context).config;
	}

	/** Waits for the next frame of the display, as a synchronised display does. */
	@Implementation
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		long wait = FRAME_NANOS - System.nanoTime() % FRAME_NANOS;
		try {
			Thread.sleep(wait / 1000000, (int) (wait % 1000000));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	@Implementation
	public int eglGetError() {
		return EGL10.EGL_SUCCESS;
	}

	@Implementation
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Implementation
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	@Implementation
	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}
}
