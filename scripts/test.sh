#!/bin/sh
# Builds the app and runs all its tests; installs aapt and Debian's framework resources first when missing.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update && apt-get install -y aapt android-framework-res
fi
mvn -B test
