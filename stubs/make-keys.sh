#!/usr/bin/env bash
# Test keys (not part of the driver): makes, in the working directory, the key stores and CA
# certificate that the driver loads for encryptor=tls and tlcp, and the stand-in server's own,
# all signed by one throwaway test CA. Password changeit. Does nothing when they exist.
set -euo pipefail
[ -f tlcp/driver-enc.p12 ] && exit 0
rm -rf tls tlcp
mkdir tls tlcp
cd tls
kt() { keytool -storetype PKCS12 -storepass changeit -keypass changeit -noprompt "$@"; }
kt -genkeypair -keystore ca.p12 -alias ca -keyalg EC -groupname secp256r1 -dname CN=test-ca -ext bc:c -validity 3650
kt -exportcert -keystore ca.p12 -alias ca -rfc -file cacert.pem
for name in driver server; do
	kt -genkeypair -keystore $name.p12 -alias $name -keyalg EC -groupname secp256r1 -dname CN=$name -validity 3650
	kt -certreq -keystore $name.p12 -alias $name | kt -gencert -keystore ca.p12 -alias ca -rfc -validity 3650 > $name.pem
	cat cacert.pem >> $name.pem
	kt -importcert -keystore $name.p12 -alias $name -file $name.pem
done
cp cacert.pem server.p12 ../tlcp/
cp driver.p12 ../tlcp/driver-sign.p12
cp driver.p12 ../tlcp/driver-enc.p12
