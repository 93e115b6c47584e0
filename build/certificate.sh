#!/usr/bin/env bash
# Points the backend's placeholder hosts at this machine for the JVM (jdk.net.hosts.file) and makes
# the stand-in backend's self-signed certificate and the trust store that accepts it. No key is committed.
set -eu
cd "$(dirname "$0")/.."
dir=target/stub
hosts="app.orders.example app.fuelservice.example app.fuelapp.example api.fuelorders.example app.fuelorders.example
 app.backend.example app.deliveryportal.example app.fueldelivery.example app.fueldesk.example app.fuelportal.example"
mkdir -p "$dir"
for h in $hosts; do echo "127.0.0.1 $h"; done > "$dir/hosts"
[ -f "$dir/keystore.p12" ] && exit 0
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend \
  -ext "san=$san" -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$dir/keystore.p12" -storepass changeit -file "$dir/stub.cer"
keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass changeit
