#!/usr/bin/env bash
# Starts the app under Robolectric the way the phone would, with the stand-in server running, and prints and draws
# the screen it ends on (PNGs in target/start). Usage:
#   build/start.sh                                   the launcher (LoadingActivity, then the screen it opens)
#   build/start.sh ContentActivity url=https://... canRead=true     another activity with string extras
#   build/start.sh MainActivity -- tap:iv_menu type:et_keyword=china back    user steps after the start
set -euo pipefail
cd "$(dirname "$0")/.."
activity="${1:-}"; [ $# -gt 0 ] && shift
extras=(); steps=()
while [ $# -gt 0 ] && [ "$1" != "--" ]; do extras+=("$1"); shift; done
[ "${1:-}" = "--" ] && shift
steps=("$@")
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
exec mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="$activity" -Dstart.extras="$(IFS=';'; echo "${extras[*]:-}")" -Dstart.steps="$(IFS=';'; echo "${steps[*]:-}")"
