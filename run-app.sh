#!/usr/bin/env bash
# Starts the app as a user would here: the stand-in server from stubs/ on this machine, then the
# launcher activity under Robolectric (src/test/java/.../StartApp.java), which prints the texts of
# each screen and writes the last one to target/screen.png.
# Usage: [START=ui.activity.RetPwdActivity] bash run-app.sh [step,step,...]   e.g.  bash run-app.sh swipe,swipe,id_ok
# START names a declared activity to open instead of the launcher.
# A step is a view id to tap, id#n (row n of a list), id=text to type, id=n to set a SeekBar, "swipe" or "wait"; what the app stores is kept in
# target/app-state between runs. The server keeps running for the next run (and the codes it
# issued, in target/server.log); `kill $(cat target/server.pid)` stops it.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8095}
mkdir -p target
if ! { [ -f target/server.pid ] && kill -0 "$(cat target/server.pid)" 2>/dev/null; }; then
    nohup java -Dfile.encoding=UTF-8 stubs/server/StandInServer.java "$PORT" >> target/server.log 2>&1 &
    echo $! > target/server.pid
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapp.steps="${1:-}" -Dapp.start="${START:-}" -Dapp.server="http://127.0.0.1:$PORT" -Dapp.state="$PWD/target/app-state" -Dapp.png="$PWD/target/screen.png" \
    2>&1 | sed 's/\x1b\[[0-9;]*m//g' | grep -v -e '^\[Robolectric\]' -e '^Invalid ID' -e '^WARNING' -e '^$'
