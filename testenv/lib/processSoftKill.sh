#!/bin/sh
# Asks the JVMs a run launched to end (SIGTERM), the same processes processKill.sh ends.
KILL_SIGNAL=TERM exec sh "$(dirname "$0")/processKill.sh"
