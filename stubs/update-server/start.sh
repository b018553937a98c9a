#!/bin/sh
# Stand-in for the update server at Config.OBVAREX_CONF_URL, which can't be had here.
# Python's http.server serves, on 127.0.0.1 only:
#   cal/conf.xml    the update config that CalConfHandler reads
#   cal/obvarex.apk the package that its apkurl names: a 500-byte placeholder that holds only an
#                   AndroidManifest.xml (package com.obvarex.calendar, versionCode 2), unsigned, made by
#                   aapt package -M <that manifest> -I framework-res.apk -F obvarex.apk
# Usage: sh stubs/update-server/start.sh [PORT]   (default 8080); then the config is at
#   http://127.0.0.1:PORT/cal/conf.xml
set -e
port=${1:-8080}
here=$(cd "$(dirname "$0")" && pwd)
root=$(mktemp -d)
cp -R "$here/cal" "$root/cal"
sed -i "s#//127.0.0.1:8080/#//127.0.0.1:$port/#" "$root/cal/conf.xml"
python3 -m http.server --bind 127.0.0.1 --directory "$root" "$port" &
pid=$!
trap 'kill $pid 2>/dev/null; rm -rf "$root"' EXIT
trap 'exit 143' INT TERM HUP
wait $pid
