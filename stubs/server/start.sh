#!/bin/sh
# Starts the stand-in server (server.py) for the build's tests and points the JVM's host names at it.
#   start.sh BUILD_DIR [STORE]
# Writes BUILD_DIR/server/: a fresh key and self-signed certificate naming the app's hosts, a PKCS12
# trust store holding it (-Djavax.net.ssl.trustStore) and a hosts file mapping those hosts to the
# server's address (-Djdk.net.hosts.file), then runs the server on port 443 of the first free
# loopback address (127.0.0.1, else .2 …, so that two builds can run side by side) until the calling
# process (Maven) ends.
set -eu
T=$1/server; HERE=$(cd "$(dirname "$0")" && pwd); STORE=${2:-$HERE/store}
HOSTS="www.instagram.com instagram.com i.instagram.com pub.gamezop.com hashtags.example firebasestorage.googleapis.com"
mkdir -p "$T"
if [ -f "$T/pid" ]; then kill "$(cat "$T/pid")" 2>/dev/null || true; rm -f "$T/pid"; sleep 1; fi
rm -f "$T/key.pem" "$T/cert.pem" "$T/truststore.p12"
SAN=$(for h in $HOSTS; do printf 'DNS:%s,' "$h"; done)DNS:localhost
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=stand-in server" -addext "subjectAltName=$SAN" \
  -keyout "$T/key.pem" -out "$T/cert.pem" 2>/dev/null
keytool -importcert -noprompt -alias stand-in -file "$T/cert.pem" -keystore "$T/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
for n in 1 2 3 4 5 6 7 8 9; do
  IP=127.0.0.$n
  nohup python3 "$HERE/server.py" "$STORE" --cert "$T/cert.pem" --key "$T/key.pem" --ip "$IP" --parent "$PPID" \
    > "$T/log" 2>&1 &
  echo $! > "$T/pid"
  for _ in $(seq 50); do
    if grep -q listening "$T/log"; then
      { echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "$IP $h"; done; } > "$T/hosts"
      exit 0
    fi
    if ! kill -0 "$(cat "$T/pid")" 2>/dev/null; then break; fi
    sleep 0.2
  done
  grep -q "Address already in use" "$T/log" || break
done
cat "$T/log"; exit 1
