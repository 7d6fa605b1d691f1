#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, resources for aapt), then has Debian's aapt build
# R for the project's packages and the resource package that Robolectric loads.
set -euo pipefail
exec < /dev/null
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
pkgs=com.torrora.android.sdk
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  if [ -d "$dir/res" ]; then
    # Debian's aapt (Android 10) reads neither form
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    res_args+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  --custom-package com.dranoro.plugins --extra-packages "$pkgs" \
  -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dranoro.plugins
PROPS
