/*
 * Stand-in for the game's native library (libnative-lib.so), which is not here: each JNI entry
 * point of com.cytara.jewelsmine.Natives reports its name and arguments through android.util.Log
 * under the tag "native-lib", and does nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "native-lib");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_com_cytara_jewelsmine_Natives_OnGameInitialize(JNIEnv *env, jclass cls,
        jobject context, jint width, jint height, jint barAdHeight, jint lowMemory, jobject assets) {
    char message[128];
    snprintf(message, sizeof message, "OnGameInitialize %d %d %d %d", width, height, barAdHeight, lowMemory);
    report(env, message);
}

JNIEXPORT void JNICALL Java_com_cytara_jewelsmine_Natives_OnGameResume(JNIEnv *env, jclass cls,
        jint width, jint height, jint barAdHeight, jobject assets) {
    char message[128];
    snprintf(message, sizeof message, "OnGameResume %d %d %d", width, height, barAdHeight);
    report(env, message);
}

JNIEXPORT void JNICALL Java_com_cytara_jewelsmine_Natives_OnGameUpdate(JNIEnv *env, jclass cls, jobject assets) {
    report(env, "OnGameUpdate");
}

JNIEXPORT void JNICALL Java_com_cytara_jewelsmine_Natives_OnGamePause(JNIEnv *env, jclass cls, jobject assets) {
    report(env, "OnGamePause");
}

JNIEXPORT void JNICALL Java_com_cytara_jewelsmine_Natives_OnReloadOpenglObjects(JNIEnv *env, jclass cls, jobject assets) {
    report(env, "OnReloadOpenglObjects");
}

JNIEXPORT void JNICALL Java_com_cytara_jewelsmine_Natives_OnGameBack(JNIEnv *env, jclass cls, jobject assets) {
    report(env, "OnGameBack");
}

JNIEXPORT void JNICALL Java_com_cytara_jewelsmine_Natives_OnGameTouchEvent(JNIEnv *env, jclass cls,
        jint touchId, jint touchMode, jfloat x, jfloat y, jobject assets) {
    char message[128];
    snprintf(message, sizeof message, "OnGameTouchEvent %d %d %.0f %.0f", touchId, touchMode, x, y);
    report(env, message);
}
