/*
 * Stand-in for libCtlClientLibJni.so, the client of the CTL licence (key) server behind
 * com.selsatia.ca.onewaymediagateway.ctl.CTL: a licence-server stand-in that refuses every
 * request. No key is ever made: ctlo1 and ctlo2 answer null, ctlo3 (the fetch that would notify
 * the listener) never notifies. See stubs/README.md.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_selsatia_ca_onewaymediagateway_ctl_CTL_ctlo1(
    JNIEnv *env, jobject ctl, jobject meter, jobject listener, jstring host, jint port) {
  return NULL;
}

JNIEXPORT jobject JNICALL Java_com_selsatia_ca_onewaymediagateway_ctl_CTL_ctlo2(
    JNIEnv *env, jobject ctl, jobject meter, jobject listener, jstring host, jint port) {
  return NULL;
}

JNIEXPORT void JNICALL Java_com_selsatia_ca_onewaymediagateway_ctl_CTL_ctlo3(
    JNIEnv *env, jobject ctl, jobject meter, jobject listener, jstring host, jint port) {
}
