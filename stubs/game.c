/* Stand-in for the game (the engine side of the bridge, not rebuilt here): each native method
   of com.sdk.quatetia.eskyfunsdkApi prints its name and arguments on System.out. */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *x = a ? (*env)->GetStringUTFChars(env, a, NULL) : "";
    const char *y = b ? (*env)->GetStringUTFChars(env, b, NULL) : "";
    char line[1024];
    snprintf(line, sizeof line, "game: %s(%s%s%s)", name, x, b ? ", " : "", y);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
            "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, line));
}

#define NATIVE0(name) JNIEXPORT void JNICALL Java_com_sdk_quatetia_eskyfunsdkApi_##name(JNIEnv *env, \
    jobject self) { print(env, #name, NULL, NULL); }
#define NATIVE1(name) JNIEXPORT void JNICALL Java_com_sdk_quatetia_eskyfunsdkApi_##name(JNIEnv *env, \
    jobject self, jstring a) { print(env, #name, a, NULL); }

JNIEXPORT void JNICALL Java_com_sdk_quatetia_eskyfunsdkApi_didLogin(JNIEnv *env, jobject self, jstring a, jstring b) {
    print(env, "didLogin", a, b);
}
NATIVE0(switchAccount)
NATIVE0(loginFailed)
NATIVE0(loginCancel)
NATIVE0(loginSuccess)
NATIVE0(payUnLogin)
NATIVE1(productQueryResult)
NATIVE1(paySuccess)
NATIVE1(payFailed)
NATIVE1(payRepeat)
NATIVE1(payCancel)
NATIVE1(actionRepeat)
