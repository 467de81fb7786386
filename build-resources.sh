#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the main and test class paths, and makes
# R and the resource APK with Debian's aapt (v1). Called by the antrun step in pom.xml.
set -euo pipefail
target=$1
cd "$(dirname "$0")"

unpack() { # aar folder, unpack folder, classes folder
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "${2:?}/$name"
    unzip -qo "$aar" -d "$2/$name"
    for jar in "$2/$name"/classes.jar "$2/$name"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$3"
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$target/aar-files" "$target/aar" "$target/classes"
unpack "$target/aar-test-files" "$target/aar-test" "$target/test-classes"

# aapt v1 knows no <id name="x"/>, and the framework it links against has no android:lStar.
for xml in "$target"/aar/*/res/values*/*.xml; do
  sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g;
    s#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' "$xml"
done

res=() packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
