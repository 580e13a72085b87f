#!/bin/sh
# Stand-in for the old-JRE installer that OldJreInstallUtil calls:
#   old_jre.sh install|uninstall <version> <TEST_JRE_HOME>
# Nothing is downloaded. install lays out a JRE at /tmp/jdk/jre<version>, where the utility looks
# for it: bin/java passes its calls on to the java of the JRE under test (a relative
# TEST_JRE_HOME is taken from the folder above this lib/), and lib/ext takes the driver libraries
# the utility copies in. uninstall removes that folder, and /tmp/jdk once it is empty.
dir=/tmp/jdk/jre$2
case "$1" in
install)
    cd "$(dirname "$0")/.." || exit 1
    jre=$(cd "$3" && pwd -P) || exit 1
    mkdir -p "$dir/bin" "$dir/lib/ext" || exit 1
    printf '#!/bin/sh\nexec "%s/bin/java" "$@"\n' "$jre" > "$dir/bin/java"
    chmod +x "$dir/bin/java" ;;
uninstall)
    rm -rf "$dir"
    rmdir /tmp/jdk 2>/dev/null ;;
esac
exit 0
