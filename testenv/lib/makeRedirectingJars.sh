#!/bin/sh
# Makes the jars of the ResourceRedirecting web app under security/ResourceRedirecting/classes
# from the compiled AccessOriginalSite* classes in $2, with jar and jarsigner of the JDK bin
# folder $1 (default: those on PATH). The build runs it after makeKeys.sh; signed jars are signed
# with keyStore/valid_selfsigned_100year_keystore, alias validSelfSign.
#   RedirectingDest.jar               unsigned
#   RedirectingDestSigned.jar         signed
#   RedirectingDestSignedSandbox.jar  signed, its manifest asking for sandbox permissions only
# and the jars the pages name, copies of these, which ResourceRedirectingFilter redirects to them
# on the third-party host: Redirecting.jar, RedirectingSigned.jar, RedirectingSignedSandbox.jar.
bin=${1:+$1/}
lib=$(cd "$(dirname "$0")" && pwd)
out=$lib/../security/ResourceRedirecting/classes
mkdir -p "$out" && cd "$2" || exit 1
printf 'Permissions: sandbox\n' > "$out/sandbox.mf"
"${bin}jar" cf "$out/RedirectingDest.jar" AccessOriginalSite*.class || exit 1
"${bin}jar" cf "$out/RedirectingDestSigned.jar" AccessOriginalSite*.class || exit 1
"${bin}jar" cfm "$out/RedirectingDestSignedSandbox.jar" "$out/sandbox.mf" AccessOriginalSite*.class || exit 1
rm "$out/sandbox.mf"
for j in Signed SignedSandbox; do
    "${bin}jarsigner" -keystore "$lib/keyStore/valid_selfsigned_100year_keystore" -storepass changeit \
        "$out/RedirectingDest$j.jar" validSelfSign > /dev/null || exit 1
done
for j in "" Signed SignedSandbox; do
    cp "$out/RedirectingDest$j.jar" "$out/Redirecting$j.jar" || exit 1
done
