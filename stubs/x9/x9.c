/*
 * Stand-in for the app's native library libx9, whose real work is not in this code: the JNI half of
 * br.com.norlalix.X9.X9Module. c(message) returns the 64-bit FNV-1a hash of the message's modified
 * UTF-8 bytes, as 16 hex digits. A null message throws a NullPointerException.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_br_com_norlalix_X9_X9Module_c(JNIEnv *env, jobject self, jstring message) {
    if (message == NULL) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        (*env)->ThrowNew(env, npe, "message is null");
        return NULL;
    }
    const char *bytes = (*env)->GetStringUTFChars(env, message, NULL);
    if (bytes == NULL) {
        return NULL;
    }
    unsigned long long hash = 0xcbf29ce484222325ULL;
    for (const unsigned char *p = (const unsigned char *) bytes; *p; p++) {
        hash ^= *p;
        hash *= 0x100000001b3ULL;
    }
    (*env)->ReleaseStringUTFChars(env, message, bytes);
    char out[17];
    snprintf(out, sizeof out, "%016llx", hash);
    return (*env)->NewStringUTF(env, out);
}
