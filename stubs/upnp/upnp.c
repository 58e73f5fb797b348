/*
 * Stand-in for libupnp.so, the UPnP control point behind com.soldedex.upnp.UpnpService (JNI).
 * Own code: it searches for root devices with SSDP M-SEARCH on one interface, fetches the description
 * of each device that answers from its LOCATION over HTTP, and hands a com.soldedex.upnp.Device to
 * UpnpService.postEventFromNative as EVENT_RENDER_DEVICE_ADD. Every answer renews the device's lease
 * (CACHE-CONTROL max-age); a device whose lease runs out without a new answer is handed over as
 * EVENT_RENDER_DEVICE_REMOVE. The search is repeated at a third of the shortest lease known (at most
 * every 30 s), so a device that is still there answers before its lease ends.
 *
 * The interface: environment variable UPNP_INTERFACE, an interface name (default "lo", 127.0.0.1).
 * See stubs/README.md.
 */
#include <jni.h>
#include <pthread.h>
#include <arpa/inet.h>
#include <ifaddrs.h>
#include <netinet/in.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/select.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define EVENT_RENDER_DEVICE_ADD 0
#define EVENT_RENDER_DEVICE_REMOVE 1
#define SSDP_GROUP "239.255.255.250"
#define SSDP_PORT 1900
#define MAX_PERIOD 30.0
#define MAX_DEVICES 64
#define FIELD 256

static const char SEARCH[] = "M-SEARCH * HTTP/1.1\r\n"
    "HOST: 239.255.255.250:1900\r\n"
    "MAN: \"ssdp:discover\"\r\n"
    "MX: 1\r\n"
    "ST: upnp:rootdevice\r\n"
    "\r\n";

typedef struct {
  char uuid[FIELD];
  long lease;       /* seconds */
  double expires;   /* monotonic seconds */
  jobject device;   /* global ref */
} known_t;

static JavaVM *vm;
static jclass service_class, device_class;
static jmethodID post_event, device_init;
static jfieldID f_uuid, f_description, f_base, f_type, f_name, f_lease, f_iface;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;       /* guards target */
static jobject target;            /* global ref to the WeakReference of the last UpnpService set up */
static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER; /* guards running and thread */
static pthread_t thread;
static int running;
static volatile int stopping, restart;

static double now(void) {
  struct timespec t;
  clock_gettime(CLOCK_MONOTONIC, &t);
  return t.tv_sec + t.tv_nsec / 1e9;
}

static int interface_address(struct in_addr *out) {
  const char *name = getenv("UPNP_INTERFACE");
  struct ifaddrs *all, *i;
  int found = 0;
  if (name == NULL || *name == 0) name = "lo";
  if (getifaddrs(&all) != 0) return 0;
  for (i = all; i != NULL && !found; i = i->ifa_next) {
    if (i->ifa_addr == NULL || i->ifa_addr->sa_family != AF_INET || strcmp(i->ifa_name, name) != 0) continue;
    *out = ((struct sockaddr_in *) i->ifa_addr)->sin_addr;
    found = 1;
  }
  freeifaddrs(all);
  if (!found) fprintf(stderr, "[upnp] no IPv4 address on interface %s\n", name);
  return found;
}

/* Copies the value of a "Name: value" header line of an SSDP or HTTP message; 0 when absent. */
static int header(const char *message, const char *name, char *out, size_t size) {
  const char *line = strstr(message, "\r\n");
  size_t n = strlen(name);
  while (line != NULL && line[2] != '\r' && line[2] != 0) {
    line += 2;
    if (strncasecmp(line, name, n) == 0 && line[n] == ':') {
      const char *value = line + n + 1, *end = strstr(value, "\r\n");
      while (*value == ' ' || *value == '\t') value++;
      if (end == NULL) end = value + strlen(value);
      while (end > value && (end[-1] == ' ' || end[-1] == '\t')) end--;
      snprintf(out, size, "%.*s", (int) (end - value), value);
      return 1;
    }
    line = strstr(line, "\r\n");
  }
  return 0;
}

/* Copies the text of the first <tag>...</tag> of an XML document; 0 when absent. */
static int element(const char *xml, const char *tag, char *out, size_t size) {
  char open[64], close[64];
  const char *start, *end;
  snprintf(open, sizeof open, "<%s>", tag);
  snprintf(close, sizeof close, "</%s>", tag);
  if ((start = strstr(xml, open)) == NULL) return 0;
  start += strlen(open);
  if ((end = strstr(start, close)) == NULL) return 0;
  while (start < end && strchr(" \t\r\n", *start)) start++;
  while (end > start && strchr(" \t\r\n", end[-1])) end--;
  snprintf(out, size, "%.*s", (int) (end - start), start);
  return 1;
}

/* "http://host[:port]/path" into its parts; base gets "http://host:port/". */
static int parse_url(const char *url, struct sockaddr_in *addr, char *path, size_t size, char *base) {
  char host[64];
  int port = 80;
  const char *rest, *slash, *colon;
  if (strncasecmp(url, "http://", 7) != 0) return 0;
  rest = url + 7;
  slash = strchr(rest, '/');
  if (slash == NULL) slash = rest + strlen(rest);
  colon = memchr(rest, ':', slash - rest);
  snprintf(host, sizeof host, "%.*s", (int) ((colon ? colon : slash) - rest), rest);
  if (colon) port = atoi(colon + 1);
  memset(addr, 0, sizeof *addr);
  addr->sin_family = AF_INET;
  addr->sin_port = htons(port);
  if (inet_pton(AF_INET, host, &addr->sin_addr) != 1) return 0;
  snprintf(path, size, "%s", *slash ? slash : "/");
  snprintf(base, FIELD, "http://%s:%d/", host, port);
  return 1;
}

/* GETs a URL into buf and returns the body, or NULL unless the answer is 200. */
static char *http_get(const char *url, char *buf, size_t size, char *base) {
  struct sockaddr_in addr;
  struct timeval timeout = { 2, 0 };
  char path[FIELD], *body;
  size_t got = 0;
  ssize_t n;
  int fd;
  if (!parse_url(url, &addr, path, sizeof path, base)) return NULL;
  if ((fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) return NULL;
  setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
  setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
  if (connect(fd, (struct sockaddr *) &addr, sizeof addr) == 0) {
    /* HTTP/1.0, so the answer is never chunked and ends when the server closes. HOST is base's
       "host:port", without "http://" and the closing slash. */
    snprintf(buf, size, "GET %s HTTP/1.0\r\nHOST: %.*s\r\n\r\n", path, (int) strlen(base + 7) - 1, base + 7);
    if (send(fd, buf, strlen(buf), 0) > 0)
      while (got < size - 1 && (n = recv(fd, buf + got, size - 1 - got, 0)) > 0) got += n;
  }
  close(fd);
  buf[got] = 0;
  if (strncmp(buf, "HTTP/1.", 7) != 0 || strncmp(buf + 8, " 200", 4) != 0) return NULL;
  body = strstr(buf, "\r\n\r\n");
  return body ? body + 4 : NULL;
}

static void set_string(JNIEnv *env, jobject device, jfieldID field, const char *value) {
  jstring s = (*env)->NewStringUTF(env, value);
  (*env)->SetObjectField(env, device, field, s);
  (*env)->DeleteLocalRef(env, s);
}

/* The Device of a root device's description, or NULL when it can't be had. */
static jobject describe(JNIEnv *env, const char *location, const char *uuid, long lease, const char *iface) {
  static char buf[65536];
  char base[FIELD], udn[FIELD], value[FIELD];
  char *xml = http_get(location, buf, sizeof buf, base);
  jobject device;
  if (xml == NULL) return NULL;
  device = (*env)->NewObject(env, device_class, device_init);
  if (device == NULL) return NULL;
  if (element(xml, "UDN", udn, sizeof udn) && strncmp(udn, "uuid:", 5) == 0) uuid = udn + 5;
  set_string(env, device, f_uuid, uuid);
  set_string(env, device, f_description, location);
  set_string(env, device, f_base, element(xml, "URLBase", value, sizeof value) ? value : base);
  if (element(xml, "deviceType", value, sizeof value)) set_string(env, device, f_type, value);
  if (element(xml, "friendlyName", value, sizeof value)) set_string(env, device, f_name, value);
  (*env)->SetLongField(env, device, f_lease, (jlong) lease);
  set_string(env, device, f_iface, iface);
  return device;
}

static void post(JNIEnv *env, int what, known_t *k) {
  jobject ref;
  jstring uuid;
  pthread_mutex_lock(&lock);
  ref = target ? (*env)->NewLocalRef(env, target) : NULL;
  pthread_mutex_unlock(&lock);
  if (ref == NULL) return;
  uuid = (*env)->NewStringUTF(env, k->uuid);
  (*env)->CallStaticVoidMethod(env, service_class, post_event, ref, what, 0, uuid, k->device);
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
  (*env)->DeleteLocalRef(env, uuid);
  (*env)->DeleteLocalRef(env, ref);
}

/* Handles one answer to the search: renews a known device's lease, or describes and adds a new one. */
static void answer(JNIEnv *env, const char *message, known_t *known, int *count, const char *iface) {
  char usn[FIELD], location[FIELD], cache[FIELD], uuid[FIELD];
  const char *age;
  long lease = 1800;
  int i;
  if (strncmp(message, "HTTP/1.1 200", 12) != 0 || !header(message, "USN", usn, sizeof usn)
      || strncmp(usn, "uuid:", 5) != 0 || !header(message, "LOCATION", location, sizeof location)) return;
  snprintf(uuid, sizeof uuid, "%.*s", (int) strcspn(usn + 5, ":"), usn + 5);
  if (header(message, "CACHE-CONTROL", cache, sizeof cache) && (age = strstr(cache, "max-age")) != NULL)
    lease = strtol(age + strcspn(age, "=") + 1, NULL, 10);
  for (i = 0; i < *count; i++) {
    if (strcmp(known[i].uuid, uuid) != 0) continue;
    known[i].lease = lease;
    known[i].expires = now() + lease;
    return;
  }
  if (*count < MAX_DEVICES) {
    jobject device = describe(env, location, uuid, lease, iface);
    if (device == NULL) return;
    known_t *k = &known[(*count)++];
    snprintf(k->uuid, sizeof k->uuid, "%s", uuid);
    k->lease = lease;
    k->expires = now() + lease;
    k->device = (*env)->NewGlobalRef(env, device);
    (*env)->DeleteLocalRef(env, device);
    post(env, EVENT_RENDER_DEVICE_ADD, k);
  }
}

/* Drops the devices whose lease has run out (with REMOVE events) or, with all set, every device silently. */
static void drop(JNIEnv *env, known_t *known, int *count, int all) {
  int i = 0;
  while (i < *count) {
    if (!all && known[i].expires > now()) {
      i++;
      continue;
    }
    if (!all) post(env, EVENT_RENDER_DEVICE_REMOVE, &known[i]);
    (*env)->DeleteGlobalRef(env, known[i].device);
    known[i] = known[--*count];
  }
}

static void *search(void *unused) {
  JNIEnv *env;
  JavaVMAttachArgs args = { JNI_VERSION_1_6, "upnp-search", NULL };
  known_t known[MAX_DEVICES];
  struct in_addr iface;
  struct sockaddr_in local = { 0 }, group = { 0 };
  char iface_ip[INET_ADDRSTRLEN], message[2048];
  double last = -MAX_PERIOD, period;
  unsigned char ttl = 2;
  int count = 0, fd, i;
  if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args) != JNI_OK) return NULL;
  fd = socket(AF_INET, SOCK_DGRAM, 0);
  if (interface_address(&iface) && fd >= 0) {
    inet_ntop(AF_INET, &iface, iface_ip, sizeof iface_ip);
    local.sin_family = AF_INET;
    local.sin_addr = iface;
    bind(fd, (struct sockaddr *) &local, sizeof local);
    setsockopt(fd, IPPROTO_IP, IP_MULTICAST_IF, &iface, sizeof iface);
    setsockopt(fd, IPPROTO_IP, IP_MULTICAST_TTL, &ttl, sizeof ttl);
    group.sin_family = AF_INET;
    group.sin_port = htons(SSDP_PORT);
    inet_pton(AF_INET, SSDP_GROUP, &group.sin_addr);
    while (!stopping) {
      fd_set readable;
      struct timeval wait = { 0, 200000 };
      if (restart) {
        restart = 0;
        drop(env, known, &count, 1);
        last = -MAX_PERIOD;
      }
      period = MAX_PERIOD;
      for (i = 0; i < count; i++) if (known[i].lease / 3.0 < period) period = known[i].lease / 3.0;
      if (now() >= last + (period < 1 ? 1 : period)) {
        sendto(fd, SEARCH, strlen(SEARCH), 0, (struct sockaddr *) &group, sizeof group);
        last = now();
      }
      FD_ZERO(&readable);
      FD_SET(fd, &readable);
      if (select(fd + 1, &readable, NULL, NULL, &wait) > 0) {
        ssize_t n = recv(fd, message, sizeof message - 1, 0);
        if (n > 0) {
          message[n] = 0;
          answer(env, message, known, &count, iface_ip);
        }
      }
      drop(env, known, &count, 0);
    }
  }
  drop(env, known, &count, 1);
  if (fd >= 0) close(fd);
  (*vm)->DetachCurrentThread(vm);
  return NULL;
}

/* Called once from UpnpService's static block, so FindClass sees the class loader of the app's classes. */
JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1native_1initialize(JNIEnv *env, jclass cls) {
  jclass device = (*env)->FindClass(env, "com/soldedex/upnp/Device");
  if (device == NULL) return;
  (*env)->GetJavaVM(env, &vm);
  service_class = (*env)->NewGlobalRef(env, cls);
  device_class = (*env)->NewGlobalRef(env, device);
  post_event = (*env)->GetStaticMethodID(env, cls, "postEventFromNative",
      "(Ljava/lang/Object;IILjava/lang/String;Ljava/lang/Object;)V");
  device_init = (*env)->GetMethodID(env, device, "<init>", "()V");
  f_uuid = (*env)->GetFieldID(env, device, "UUID", "Ljava/lang/String;");
  f_description = (*env)->GetFieldID(env, device, "urlDescription", "Ljava/lang/String;");
  f_base = (*env)->GetFieldID(env, device, "urlBase", "Ljava/lang/String;");
  f_type = (*env)->GetFieldID(env, device, "deviceType", "Ljava/lang/String;");
  f_name = (*env)->GetFieldID(env, device, "friendlyName", "Ljava/lang/String;");
  f_lease = (*env)->GetFieldID(env, device, "leaseTime", "J");
  f_iface = (*env)->GetFieldID(env, device, "localIfaceIp", "Ljava/lang/String;");
}

/* Events go to the UpnpService set up last. */
JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1native_1setup(JNIEnv *env, jobject thiz, jobject weak) {
  pthread_mutex_lock(&lock);
  if (target) (*env)->DeleteGlobalRef(env, target);
  target = (*env)->NewGlobalRef(env, weak);
  pthread_mutex_unlock(&lock);
}

/* Starts the search; when it runs already, forgets what it found and searches anew, announcing each device again. */
JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1start(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&state_lock);
  if (running) {
    restart = 1;
  } else {
    stopping = 0;
    restart = 0;
    running = pthread_create(&thread, NULL, search, NULL) == 0;
  }
  pthread_mutex_unlock(&state_lock);
}

/* Ends the search and forgets the devices found, without events. */
JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1stop(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&state_lock);
  if (running) {
    stopping = 1;
    pthread_join(thread, NULL);
    running = 0;
  }
  pthread_mutex_unlock(&state_lock);
}
