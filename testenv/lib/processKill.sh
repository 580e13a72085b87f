#!/bin/sh
# Ends the JVMs a run launched, and nothing else: the processes of this user whose program
# (/proc/<pid>/exe) lies inside the run's TEST_JRE_HOME, read from deploy.args beside this lib/
# folder (a relative path is taken from that folder). The process that called the script is
# spared. processSoftKill.sh does the same with SIGTERM, so that a JVM's shutdown hooks run.
sig=${KILL_SIGNAL:-KILL}
cd "$(dirname "$0")/.." || exit 1
jre=$(sed -n 's/^[ \t]*TEST_JRE_HOME[ \t]*[=:][ \t]*//p' deploy.args | tail -n 1 | tr -d '\r')
jre=$(cd "$jre" 2>/dev/null && pwd -P) || exit 0
for exe in /proc/[0-9]*/exe; do
    pid=${exe#/proc/}; pid=${pid%/exe}
    [ "$pid" = "$PPID" ] && continue
    case "$(readlink "$exe" 2>/dev/null)" in
        "$jre"/*) echo "kill -$sig $pid"; kill -s "$sig" "$pid" 2>/dev/null ;;
    esac
done
exit 0
