/*
 * Stand-in for the native host library of the bridge (the automation client's side, which can't
 * be had here). It implements the nine native methods of ZenvaRo.UiPathBridgeImpl with JNI:
 * window handles are small positive ints kept in a table of JNI global references; the log
 * severity comes from the BRIDGE_LOG_SEVERITY environment variable; every call that would reach
 * the host prints one line with its arguments to System.out, so a run shows what reached it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject *handles = NULL;
static int handle_count = 0;

static void say(JNIEnv *env, const char *line) {
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jclass streamClass = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->DeleteLocalRef(env, text);
}

/* Copies a Java string into buf; null becomes "null". */
static const char *utf(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return buf;
}

/* The accessible name and role of a context, as "name[role]", or "null". */
static const char *contextName(JNIEnv *env, jobject context, char *buf, size_t size) {
    if (context == NULL) {
        return utf(env, NULL, buf, size);
    }
    char name[256], role[128];
    jclass contextClass = (*env)->FindClass(env, "javax/accessibility/AccessibleContext");
    jmethodID getName = (*env)->GetMethodID(env, contextClass, "getAccessibleName", "()Ljava/lang/String;");
    jmethodID getRole = (*env)->GetMethodID(env, contextClass, "getAccessibleRole", "()Ljavax/accessibility/AccessibleRole;");
    jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;");
    jobject roleObject = (*env)->CallObjectMethod(env, context, getRole);
    utf(env, (jstring) (*env)->CallObjectMethod(env, context, getName), name, sizeof(name));
    utf(env, roleObject == NULL ? NULL : (jstring) (*env)->CallObjectMethod(env, roleObject, toString), role, sizeof(role));
    snprintf(buf, size, "%s[%s]", name, role);
    return buf;
}

static void ints(JNIEnv *env, jintArray values, char *buf, size_t size) {
    buf[0] = '\0';
    if (values == NULL) {
        snprintf(buf, size, "null");
        return;
    }
    jsize n = (*env)->GetArrayLength(env, values);
    jint *items = (*env)->GetIntArrayElements(env, values, NULL);
    for (jsize i = 0; i < n; i++) {
        size_t used = strlen(buf);
        snprintf(buf + used, size - used, i == 0 ? "%d" : ",%d", (int) items[i]);
    }
    (*env)->ReleaseIntArrayElements(env, values, items, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_ZenvaRo_UiPathBridgeImpl_start(JNIEnv *env, jobject self) {
    say(env, "[native] start");
}

JNIEXPORT jint JNICALL Java_ZenvaRo_UiPathBridgeImpl_getMinEnabledLogSeverity(JNIEnv *env, jobject self) {
    const char *value = getenv("BRIDGE_LOG_SEVERITY");
    return value != NULL ? atoi(value) : 3;
}

JNIEXPORT void JNICALL Java_ZenvaRo_UiPathBridgeImpl_javaShutdown(JNIEnv *env, jobject self) {
    say(env, "[native] javaShutdown");
}

JNIEXPORT jint JNICALL Java_ZenvaRo_UiPathBridgeImpl_jawtGetNativeWindowHandleFromComponent(JNIEnv *env, jobject self, jobject component) {
    if (component == NULL) {
        return 0;
    }
    pthread_mutex_lock(&table_lock);
    int handle = 0;
    for (int i = 0; i < handle_count && handle == 0; i++) {
        if ((*env)->IsSameObject(env, handles[i], component)) {
            handle = i + 1;
        }
    }
    if (handle == 0) {
        jobject *grown = realloc(handles, sizeof(jobject) * (handle_count + 1));
        if (grown != NULL) {
            handles = grown;
            handles[handle_count++] = (*env)->NewGlobalRef(env, component);
            handle = handle_count;
        }
    }
    pthread_mutex_unlock(&table_lock);
    return handle;
}

JNIEXPORT jobject JNICALL Java_ZenvaRo_UiPathBridgeImpl_jawtGetComponentFromNativeWindowHandle(JNIEnv *env, jobject self, jint handle) {
    jobject component = NULL;
    pthread_mutex_lock(&table_lock);
    if (handle > 0 && handle <= handle_count) {
        component = (*env)->NewLocalRef(env, handles[handle - 1]);
    }
    pthread_mutex_unlock(&table_lock);
    return component;
}

JNIEXPORT void JNICALL Java_ZenvaRo_UiPathBridgeImpl_raiseNativeEvent(JNIEnv *env, jobject self, jobject source, jint type,
        jstring eventName, jstring arg0, jstring arg1, jintArray pointerValues) {
    char name[256], a0[256], a1[512], src[400], values[256], line[2000];
    snprintf(line, sizeof(line), "[native] raiseNativeEvent source=%s type=%d name=%s arg0=%s arg1=%s values=%s",
             contextName(env, source, src, sizeof(src)), (int) type, utf(env, eventName, name, sizeof(name)),
             utf(env, arg0, a0, sizeof(a0)), utf(env, arg1, a1, sizeof(a1)), (ints(env, pointerValues, values, sizeof(values)), values));
    say(env, line);
}

JNIEXPORT void JNICALL Java_ZenvaRo_UiPathBridgeImpl_raiseMutationEvent(JNIEnv *env, jobject self, jint type, jintArray handlesArg) {
    char values[256], line[400];
    ints(env, handlesArg, values, sizeof(values));
    snprintf(line, sizeof(line), "[native] raiseMutationEvent type=%d handles=%s", (int) type, values);
    say(env, line);
}

JNIEXPORT void JNICALL Java_ZenvaRo_UiPathBridgeImpl_raiseNativeEventMatchedSync(JNIEnv *env, jobject self, jobjectArray targets,
        jint type, jstring eventName, jstring details) {
    char name[256], detail[512], line[1000];
    snprintf(line, sizeof(line), "[native] raiseNativeEventMatchedSync targets=%d type=%d name=%s details=%s",
             targets == NULL ? 0 : (int) (*env)->GetArrayLength(env, targets), (int) type,
             utf(env, eventName, name, sizeof(name)), utf(env, details, detail, sizeof(detail)));
    say(env, line);
}

JNIEXPORT void JNICALL Java_ZenvaRo_UiPathBridgeImpl_logPerformanceMetric(JNIEnv *env, jobject self, jlong elapsed,
        jstring moduleName, jstring metricName) {
    char module[256], metric[256], line[600];
    snprintf(line, sizeof(line), "[native] logPerformanceMetric elapsed=%lld module=%s metric=%s", (long long) elapsed,
             utf(env, moduleName, module, sizeof(module)), utf(env, metricName, metric, sizeof(metric)));
    say(env, line);
}
