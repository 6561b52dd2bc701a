/*
 * Stand-in for the native game engine (libRRZ): the C++ game, its renderer and its runtime are
 * not rebuilt. It exports only the natives that the Java side calls. Each call is recorded through
 * android.util.Log, tag "RRZ", as its name followed by its arguments separated by spaces (strings
 * as text, other objects as their class name, or null), and returns 0, false or null.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* Appends one object argument: a string's text, another object's class name, or null. */
static void put_object(JNIEnv *env, char *out, size_t size, jobject obj)
{
    size_t len = strlen(out);
    if (obj == NULL) {
        snprintf(out + len, size - len, " null");
        return;
    }
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jstring text = obj;
    if (!(*env)->IsInstanceOf(env, obj, string_class)) {
        jclass cls = (*env)->GetObjectClass(env, obj);
        jclass class_class = (*env)->GetObjectClass(env, cls);
        jmethodID get_name = (*env)->GetMethodID(env, class_class, "getName", "()Ljava/lang/String;");
        text = (*env)->CallObjectMethod(env, cls, get_name);
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(out + len, size - len, " %s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/*
 * Records a call. types holds one letter an argument: i int, j long, f float, z boolean,
 * o object or string.
 */
static void record(JNIEnv *env, const char *name, const char *types, ...)
{
    char msg[4096];
    va_list args;
    snprintf(msg, sizeof msg, "%s", name);
    va_start(args, types);
    for (const char *t = types; *t; t++) {
        size_t len = strlen(msg);
        switch (*t) {
        case 'i': snprintf(msg + len, sizeof msg - len, " %d", va_arg(args, int)); break;
        case 'j': snprintf(msg + len, sizeof msg - len, " %lld", (long long)va_arg(args, jlong)); break;
        case 'f': snprintf(msg + len, sizeof msg - len, " %g", va_arg(args, double)); break;
        case 'z': snprintf(msg + len, sizeof msg - len, " %s", va_arg(args, int) ? "true" : "false"); break;
        default: put_object(env, msg, sizeof msg, va_arg(args, jobject)); break;
        }
    }
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "RRZ"), (*env)->NewStringUTF(env, msg));
}

#define GLUE(name) Java_com_garratro_bite_Glue_##name
#define BITE(name) Java_com_lorvibex_fuse_BiteJni_##name
#define JNI(name) Java_com_lorvibex_fuse_Jni_##name
#define GAMES(name) Java_com_google_android_gms_games_NativeSdkCallbacks_##name

/* com.garratro.bite.Glue */
JNIEXPORT void JNICALL GLUE(JniStart)(JNIEnv *env, jclass c) { record(env, "JniStart", ""); }
JNIEXPORT void JNICALL GLUE(JniDestroy)(JNIEnv *env, jclass c) { record(env, "JniDestroy", ""); }

/* com.lorvibex.fuse.BiteJni */
JNIEXPORT void JNICALL BITE(OnPause)(JNIEnv *env, jclass c) { record(env, "OnPause", ""); }
JNIEXPORT void JNICALL BITE(OnResume)(JNIEnv *env, jclass c) { record(env, "OnResume", ""); }
JNIEXPORT void JNICALL BITE(OnTouchBegin)(JNIEnv *env, jclass c, jint id, jint x, jint y)
{ record(env, "OnTouchBegin", "iii", id, x, y); }
JNIEXPORT void JNICALL BITE(OnTouchMove)(JNIEnv *env, jclass c, jint id, jint x, jint y)
{ record(env, "OnTouchMove", "iii", id, x, y); }
JNIEXPORT void JNICALL BITE(OnTouchEnd)(JNIEnv *env, jclass c, jint id) { record(env, "OnTouchEnd", "i", id); }
JNIEXPORT void JNICALL BITE(OnActivityResult)(JNIEnv *env, jclass c, jobject activity, jint request, jint result, jobject data)
{ record(env, "OnActivityResult", "oiio", activity, request, result, data); }
JNIEXPORT void JNICALL BITE(OnPurchaseComplete)(JNIEnv *env, jclass c, jstring id, jint error)
{ record(env, "OnPurchaseComplete", "oi", id, error); }
JNIEXPORT void JNICALL BITE(SetPurchased)(JNIEnv *env, jclass c, jstring id, jboolean purchased)
{ record(env, "SetPurchased", "oz", id, purchased); }
JNIEXPORT void JNICALL BITE(UpdateOfferData)(JNIEnv *env, jclass c, jstring id, jstring data)
{ record(env, "UpdateOfferData", "oo", id, data); }
JNIEXPORT void JNICALL BITE(InitCppTest)(JNIEnv *env, jclass c, jfloat inches, jlong free_memory, jint frames, jint rate)
{ record(env, "InitCppTest", "fjii", inches, free_memory, frames, rate); }
JNIEXPORT void JNICALL BITE(JniOnDestroy)(JNIEnv *env, jclass c) { record(env, "JniOnDestroy", ""); }
JNIEXPORT void JNICALL BITE(RunOnUiThreadHandler)(JNIEnv *env, jclass c, jlong handle)
{ record(env, "RunOnUiThreadHandler", "j", handle); }
JNIEXPORT void JNICALL BITE(JoystickAxisInput)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat hx, jfloat hy)
{ record(env, "JoystickAxisInput", "ffff", x, y, hx, hy); }
JNIEXPORT void JNICALL BITE(JoystickButton)(JNIEnv *env, jclass c, jint button, jboolean pressed)
{ record(env, "JoystickButton", "iz", button, pressed); }
JNIEXPORT void JNICALL BITE(JoystickAnalogButtons)(JNIEnv *env, jclass c, jfloat left_trigger, jfloat right_trigger)
{ record(env, "JoystickAnalogButtons", "ff", left_trigger, right_trigger); }
JNIEXPORT void JNICALL BITE(JoystickStateChange)(JNIEnv *env, jclass c, jboolean connected)
{ record(env, "JoystickStateChange", "z", connected); }

/* com.lorvibex.fuse.Jni */
JNIEXPORT jint JNICALL JNI(OnCreate)(JNIEnv *env, jclass c, jstring data, jstring app)
{ record(env, "OnCreate", "oo", data, app); return 0; }
JNIEXPORT jint JNICALL JNI(OnDestroy)(JNIEnv *env, jclass c) { record(env, "OnDestroy", ""); return 0; }
JNIEXPORT void JNICALL JNI(AudioMix)(JNIEnv *env, jclass c, jobject buffer, jint samples)
{ record(env, "AudioMix", "oi", buffer, samples); }
JNIEXPORT jint JNICALL JNI(OnEvent)(JNIEnv *env, jclass c, jint type, jint p1, jint p2, jint p3, jint p4)
{ record(env, "OnEvent", "iiiii", type, p1, p2, p3, p4); return 0; }
JNIEXPORT jint JNICALL JNI(OnEventMessage)(JNIEnv *env, jclass c, jint type, jint p1, jint p2, jint p3, jstring data)
{ record(env, "OnEventMessage", "iiiio", type, p1, p2, p3, data); return 0; }

/* com.google.android.gms.games.NativeSdkCallbacks */
JNIEXPORT void JNICALL GAMES(onInvitationRemoved)(JNIEnv *env, jobject self, jstring id)
{ record(env, "onInvitationRemoved", "o", id); }
JNIEXPORT void JNICALL GAMES(onTurnBasedMatchRemoved)(JNIEnv *env, jobject self, jstring id)
{ record(env, "onTurnBasedMatchRemoved", "o", id); }
JNIEXPORT void JNICALL GAMES(onConnected)(JNIEnv *env, jobject self, jobject bundle)
{ record(env, "onConnected", "o", bundle); }
JNIEXPORT void JNICALL GAMES(onConnectionFailed)(JNIEnv *env, jobject self, jobject result)
{ record(env, "onConnectionFailed", "o", result); }
JNIEXPORT void JNICALL GAMES(onConnectionSuspended)(JNIEnv *env, jobject self, jint cause)
{ record(env, "onConnectionSuspended", "i", cause); }
JNIEXPORT void JNICALL GAMES(onInvitationReceived)(JNIEnv *env, jobject self, jobject invitation)
{ record(env, "onInvitationReceived", "o", invitation); }
JNIEXPORT void JNICALL GAMES(onTurnBasedMatchReceived)(JNIEnv *env, jobject self, jobject match)
{ record(env, "onTurnBasedMatchReceived", "o", match); }
JNIEXPORT void JNICALL GAMES(onQuestCompleted)(JNIEnv *env, jobject self, jobject quest)
{ record(env, "onQuestCompleted", "o", quest); }
JNIEXPORT void JNICALL GAMES(onResult)(JNIEnv *env, jobject self, jobject result)
{ record(env, "onResult", "o", result); }
