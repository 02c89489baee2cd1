#!/usr/bin/env bash
# Starts the app under Robolectric as Android's launcher would (src/test/java/.../StartApp.kt) and prints
# what its screen shows. Where Robolectric has native graphics for this machine (x86_64), it also
# writes a picture of the screen to target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
exec mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dgraphics.mode="$mode" "$@"
