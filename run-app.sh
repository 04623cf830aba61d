#!/usr/bin/env bash
# Starts the app as a user would here: the stand-in server from stubs/ on this machine, then the
# launcher activity under Robolectric (src/test/java/.../StartApp.java), which prints the texts of
# each screen and writes the last one to target/screen.png.
# Usage: bash run-app.sh [step,step,...]   e.g.  bash run-app.sh swipe,swipe,id_ok
# A step is a view id to tap, id=text to type, or "swipe"; what the app stores is kept in target/app-state between runs.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8095}
java -Dfile.encoding=UTF-8 stubs/server/StandInServer.java "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapp.steps="${1:-}" -Dapp.server="http://127.0.0.1:$PORT" -Dapp.state="$PWD/target/app-state" -Dapp.png="$PWD/target/screen.png" \
    2>&1 | grep -v -e '^\[Robolectric\]' -e '^Invalid ID' -e '^WARNING'
