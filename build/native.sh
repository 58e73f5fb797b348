#!/bin/sh
# Called by exec-maven-plugin (compile) from the project dir: builds each JNI stand-in of stubs/
# into target/native, which surefire puts on java.library.path.
#   stubs/upnp/*.c -> libupnp.so (com.soldedex.upnp.UpnpService)
#   stubs/ctl/*.c  -> libCtlClientLibJni.so (com.selsatia.ca.onewaymediagateway.ctl.CTL)
# and the update server stand-in's TLS key for updates.example (target/updates.p12), which surefire's
# JVM trusts (javax.net.ssl.trustStore).
set -e
JAVA_HOME=${1:-$JAVA_HOME}
mkdir -p target/native
for pair in upnp:upnp ctl:CtlClientLibJni; do
  dir=stubs/${pair%%:*}
  ls $dir/*.c >/dev/null 2>&1 || continue
  gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/lib${pair#*:}.so $dir/*.c -lpthread
done
[ -f target/updates.p12 ] || "$JAVA_HOME/bin/keytool" -genkeypair -keystore target/updates.p12 -storetype PKCS12 \
  -storepass startv -alias updates -keyalg EC -dname CN=updates.example -ext SAN=dns:updates.example -validity 3650
