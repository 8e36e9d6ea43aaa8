#!/bin/sh
# Build step (run by Maven at generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar-main and target/aar-test, puts their classes on the main and test class paths, and
# makes every R class and target/resources.ap_ with one aapt run, so the ids agree.
set -e
cd "$(dirname "$0")"
top=$PWD res="" pkgs=""
for scope in main test; do
  out=$top/target/classes; [ $scope = test ] && out=$top/target/test-classes
  mkdir -p "$out"
  for a in target/aar-$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$top/target/aar/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$top/$a")
    [ ! -f "$d/classes.jar" ] || (cd "$out" && jar xf "$d/classes.jar")
    [ $scope = test ] && continue
    [ ! -d "$d/res" ] || res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${pkgs#:}" -J target/generated-sources/r -F target/resources.ap_
