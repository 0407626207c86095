/*
 * Stand-in for the vendor's OTG camera native library (libOtgCamera), for programme 6. It parses
 * the packets of the stand-in camera (stubs/java/com/rensabex/OTGCameraHandle/OTGDeviceHandle.java),
 * "BB AA cmd lenHi lenLo payload": the cmd 5 and 6 replies fill the firmware info, the cmd 0x0B
 * reply marks command 11 returned with the lens now in use, and cmd 0x10 frame chunks are joined
 * into JPEG frames, which a callback thread hands to OtgCallBack.senddata.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CMD_FRAME 0x10

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t frame_ready = PTHREAD_COND_INITIALIZER;

/* Firmware info */
static int have_info, camnum, camcur, rescur, caps, reslen;
static unsigned char reslist[32];
static char product[64];

/* Command state */
static int cmd_returned[256], in_cmd, filernum;
static FILE *logfile;

/* Frame being joined, and the last complete frame waiting for the callback thread */
static unsigned char *part;
static int part_len, part_cap, part_ok;
static unsigned char *frame;
static int frame_len, frame_key, frame_hasg, frame_angle, frame_dtype;

static JavaVM *vm;
static jobject callback;
static jmethodID senddata;
static int thread_started;

static void log_line(const char *what, int a, int b)
{
    if (logfile) {
        fprintf(logfile, "%s %d %d\n", what, a, b);
        fflush(logfile);
    }
}

/* Called with lock held; p points at the chunk payload. */
static void frame_chunk(const unsigned char *p, int n)
{
    if (n < 4) {
        return;
    }
    if (p[0] & 1) {
        part_len = 0;
        part_ok = 1;
    }
    if (!part_ok) {
        return;
    }
    if (part_len + n - 4 > part_cap) {
        part_cap = (part_len + n - 4) * 2;
        part = realloc(part, part_cap);
    }
    memcpy(part + part_len, p + 4, n - 4);
    part_len += n - 4;
    if (!(p[0] & 2)) {
        return;
    }
    part_ok = 0;
    if (filernum > 0) {
        /* Frames still on the way from before a lens change are dropped. */
        filernum--;
        return;
    }
    free(frame);
    frame = malloc(part_len);
    memcpy(frame, part, part_len);
    frame_len = part_len;
    frame_key = p[1];
    frame_hasg = p[2];
    frame_angle = (signed char)p[3];
    frame_dtype = have_info ? 12 : 11;
    pthread_cond_signal(&frame_ready);
}

/* Called with lock held. */
static void packet(int cmd, const unsigned char *p, int n)
{
    switch (cmd) {
    case 5:
        if (n >= 1) {
            have_info = 0;
            caps = p[0];
            n = n - 1 < (int)sizeof(product) - 1 ? n - 1 : (int)sizeof(product) - 1;
            memcpy(product, p + 1, n);
            product[n] = 0;
        }
        break;
    case 6:
        if (n >= 3) {
            camnum = p[0];
            camcur = p[1];
            rescur = p[2];
            reslen = n - 3 < (int)sizeof(reslist) ? n - 3 : (int)sizeof(reslist);
            memcpy(reslist, p + 3, reslen);
            have_info = 1;
        }
        break;
    case 0x0B:
        if (n >= 1) {
            camcur = p[0];
            cmd_returned[11] = 1;
        }
        break;
    case CMD_FRAME:
        frame_chunk(p, n);
        return;
    default:
        break;
    }
    log_line("cmd", cmd, n);
}

JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_datatransfer(JNIEnv *env, jobject self, jbyteArray data, jint num)
{
    jbyte *buf = (*env)->GetByteArrayElements(env, data, NULL);
    const unsigned char *b = (const unsigned char *)buf;
    int off = 0;
    pthread_mutex_lock(&lock);
    while (off + 5 <= num && b[off] == 0xBB && b[off + 1] == 0xAA) {
        int n = (b[off + 3] << 8) | b[off + 4];
        if (off + 5 + n > num) {
            break;
        }
        packet(b[off + 2], b + off + 5, n);
        off += 5 + n;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, buf, JNI_ABORT);
    return off;
}

static void *callback_thread(void *arg)
{
    JNIEnv *env;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL) != JNI_OK) {
        return NULL;
    }
    for (;;) {
        pthread_mutex_lock(&lock);
        while (!frame) {
            pthread_cond_wait(&frame_ready, &lock);
        }
        unsigned char *f = frame;
        int len = frame_len, key = frame_key, hasg = frame_hasg, angle = frame_angle, dtype = frame_dtype;
        frame = NULL;
        pthread_mutex_unlock(&lock);

        jbyteArray arr = (*env)->NewByteArray(env, len);
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *)f);
        free(f);
        (*env)->CallVoidMethod(env, callback, senddata, dtype, arr, key, hasg, (jfloat)angle);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, arr);
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_CallBackStart(JNIEnv *env, jobject self, jobject cb)
{
    pthread_t t;
    if (thread_started) {
        return 0;
    }
    jclass cls = (*env)->GetObjectClass(env, cb);
    senddata = (*env)->GetMethodID(env, cls, "senddata", "(I[BIIF)V");
    if (!senddata) {
        return -1;
    }
    (*env)->GetJavaVM(env, &vm);
    callback = (*env)->NewGlobalRef(env, cb);
    if (pthread_create(&t, NULL, callback_thread, NULL) != 0) {
        return -1;
    }
    pthread_detach(t);
    thread_started = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_getfirminfo(JNIEnv *env, jobject self, jobject info)
{
    jclass cls = (*env)->GetObjectClass(env, info);
    pthread_mutex_lock(&lock);
    int ok = have_info;
    int n = camnum, cur = camcur, res = rescur, cp = caps, rl = reslen;
    unsigned char list[sizeof(reslist)];
    char name[sizeof(product)];
    memcpy(list, reslist, sizeof(list));
    memcpy(name, product, sizeof(name));
    pthread_mutex_unlock(&lock);
    if (!ok) {
        return -1;
    }
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "camnum", "I"), n);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "camcur", "I"), cur);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "rescur", "I"), res);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "caps", "I"), cp);
    jbyteArray arr = (*env)->NewByteArray(env, rl);
    (*env)->SetByteArrayRegion(env, arr, 0, rl, (const jbyte *)list);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "reslist", "[B"), arr);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "product", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, name));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_begincmd(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    in_cmd = 1;
    memset(cmd_returned, 0, sizeof(cmd_returned));
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_endcmd(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    in_cmd = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_checkcmdreturn(JNIEnv *env, jobject self, jint cmdid)
{
    pthread_mutex_lock(&lock);
    int r = in_cmd && cmdid >= 0 && cmdid < 256 ? cmd_returned[cmdid] : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

/* The stand-in camera has no device flags: nothing reads them back. */
JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_setdevflag(JNIEnv *env, jobject self, jint flag)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_setfilernum(JNIEnv *env, jobject self, jint num)
{
    pthread_mutex_lock(&lock);
    filernum = num;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Level 0: no log; otherwise commands are logged to <filedir>/OtgCamera.log. */
JNIEXPORT jint JNICALL Java_com_rensabex_OtgCamera_openLog(JNIEnv *env, jobject self, jstring filedir, jint level)
{
    char path[1024];
    if (level <= 0 || logfile) {
        return 0;
    }
    const char *dir = (*env)->GetStringUTFChars(env, filedir, NULL);
    snprintf(path, sizeof(path), "%s/OtgCamera.log", dir);
    (*env)->ReleaseStringUTFChars(env, filedir, dir);
    logfile = fopen(path, "a");
    return logfile ? 0 : -1;
}
