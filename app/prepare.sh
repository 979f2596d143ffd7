#!/usr/bin/env bash
# Lays out the sources to compile (src/main/java and stubs/, less the files that build.excludes in pom.xml lists) in
# target/src, and runs Debian's aapt over the app's and the AARs' resources: R for the app and each library package,
# and the resource package with the test config that Robolectric reads.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd); top=$(dirname "$app"); t="$app/target"; aar="$top/aars/target/aar"
rm -rf "$t/src" "$t/generated-sources/r" && mkdir -p "$t/src" "$t/generated-sources/r" "$t/res-out" "$t/res-cp/com/android/tools"
cp -r "$top/src/main/java/." "$t/src/"
[ -d "$top/stubs" ] && cp -r "$top/stubs/." "$t/src/"
for f in $1; do rm -f "$t/src/$f"; done
res=(-S "$top/src/main/res"); pkgs=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != flash.caller.announcer.alert.block ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/res-out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=flash.caller.announcer.alert.block\n' \
  "$t/res-out/resources.ap_" "$top/src/main/AndroidManifest.xml" > "$t/res-cp/com/android/tools/test_config.properties"
