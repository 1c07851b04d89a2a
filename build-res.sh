#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR dependency into target/aar. For each AAR: unpack it, unpack its
# classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes),
# collect its res/ dir and, if it has an R.txt, its package (its code uses an R class).
# One aapt (v1) run then links app + library resources against the API 29
# framework-res.apk, writes R.java for the app and every library package, and the
# resource APK that Robolectric loads through com/android/tools/test_config.properties.
# The manifest's package is the application id (com.erota.clwrota); R is written for the
# code's namespace, com.ls.erota, as a device build does.
set -eu
command -v aapt >/dev/null && command -v unzip >/dev/null || { echo 'build-res.sh: needs apt-get install aapt android-framework-res unzip' >&2; exit 1; }
B=$(cd "$(dirname "$0")" && pwd); T=$B/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES= PKGS=
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  unzip -qo "$aar" -d "$d"
  case $n in monitor-*|espresso-idling-resource-*) cls=$T/test-classes ;; *) cls=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$cls"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-only syntax that aapt v1 rejects: <id name=x/>; a format on an android: attr;
    # a layout's @id/x used before its @+id/x (aapt2 resolves forward, aapt v1 does not)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -rf "$T/aar"   # copied afresh by each build, so no AAR of an old version lingers
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$B/src/main/assets" --custom-package com.ls.erota \
  -J "$T/generated-sources/r" --extra-packages "${PKGS#:}" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ls.erota\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
