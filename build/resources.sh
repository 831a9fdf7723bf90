#!/bin/bash
# The resource step of the build: unpacks the AARs, runs Debian's aapt over the app's and the AARs'
# resources, and writes the config file through which Robolectric finds the manifest and resource apk.
# Usage: resources.sh <build dir> <framework-res.apk> [R output dir] [apk]
set -e
cd "$(dirname "$0")/.."
OUT=$1; FRAMEWORK=$2; GEN=${3:-$OUT/generated-sources/r}; APK=${4:-$OUT/app.ap_}
AARS=$OUT/aar; CLASSES=$OUT/classes
mkdir -p "$AARS" "$CLASSES" "$GEN"
RES_ARGS=(); PKGS=()
for aar in $(tr ':' ' ' < "$OUT/aars.txt"); do
  dir=$AARS/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked" -o ! -d "$CLASSES/androidx" ]; then
    unzip -qo "$dir/classes.jar" -d "$CLASSES" && touch "$dir/.unpacked"
  fi
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" --custom-package com.app.twoway --extra-packages "$EXTRA" \
  -J "$GEN" -F "$APK"
CONF=$OUT/test-classes/com/android/tools
mkdir -p "$CONF"
cat > "$CONF/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=com.app.twoway
PROPS
