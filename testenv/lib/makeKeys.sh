#!/bin/sh
# Makes the keys and certificates a run reads under lib/keyStore and lib/OCSP (CertUtil), with
# the keytool given (default: keytool on PATH). A file already there is kept, so what was signed
# with a key stays valid. The build runs it; stores and keys use the password "changeit".
#   keyStore/valid_selfsigned_100year_keystore  alias validSelfSign, self-signed, 100 years
#   keyStore/bl_root.cert (key in bl_root.p12)  alias rootsrus, a root CA
#   OCSP/cacert.pem (key in cakey.p12)          alias cakey, a root CA
#   OCSP/rootca.cert (key in rootca.p12)        alias rootca, the SSL root CA
#   OCSP/sha1cacert.pem (key in sha1cakey.p12)  alias sha1cakey, a root CA signed with SHA-1
kt=${1:-keytool}
cd "$(dirname "$0")" && mkdir -p keyStore OCSP || exit 1

key() { # store alias CN [options]
    store=$1 alias=$2 cn=$3; shift 3
    [ -f "$store" ] || "$kt" -genkeypair -keystore "$store" -storepass changeit -keypass changeit \
        -alias "$alias" -keyalg RSA -keysize 2048 -validity 36500 "$@" \
        -dname "CN=$cn,OU=Deployment,O=SQE,L=Exampleville,ST=CA,C=US" || exit 1
}
cert() { # store alias certfile
    [ -f "$3" ] || "$kt" -exportcert -rfc -keystore "$1" -storepass changeit -alias "$2" \
        -file "$3" || exit 1
}

key keyStore/valid_selfsigned_100year_keystore validSelfSign "Example Corp"
key keyStore/bl_root.p12 rootsrus "Blacklist Root CA" -ext bc:c
cert keyStore/bl_root.p12 rootsrus keyStore/bl_root.cert
key OCSP/cakey.p12 cakey "OCSP Test CA" -ext bc:c
cert OCSP/cakey.p12 cakey OCSP/cacert.pem
key OCSP/rootca.p12 rootca "SSL Root CA" -ext bc:c
cert OCSP/rootca.p12 rootca OCSP/rootca.cert
key OCSP/sha1cakey.p12 sha1cakey "SHA1 Test CA" -ext bc:c -sigalg SHA1withRSA
cert OCSP/sha1cakey.p12 sha1cakey OCSP/sha1cacert.pem
