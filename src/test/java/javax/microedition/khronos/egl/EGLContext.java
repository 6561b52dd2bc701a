package javax.microedition.khronos.egl;

/**
 * The host's EGLContext, ahead of the framework's on the test class path. Robolectric loads no
 * javax class into its sandbox, so the framework's getEGL would make the device's EGLImpl outside
 * it, where its natives are missing and no shadow applies. This one makes the sandbox's EGLImpl,
 * which HostEgl stands in for. It leaves out getGL, whose GL type the sandbox loads apart.
 */
public abstract class EGLContext {
	public static EGL getEGL() {
		try {
			return (EGL) Class.forName("com.google.android.gles_jni.EGLImpl", true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
