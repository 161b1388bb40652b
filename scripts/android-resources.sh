#!/usr/bin/env bash
# Puts the support library AARs on the class path and makes R and the resource apk with aapt.
# Called by the pom (maven-antrun-plugin): android-resources.sh <project dir> <work dir>
set -euo pipefail
base=$1
out=$2
classes=$base/target/classes
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$out/r" "$out/unpacked" "$out/testconfig/com/android/tools"

if [ ! -f "$out/pulltorefresh/.unpacked" ]; then
  rm -rf "$out/pulltorefresh" && mkdir -p "$out/pulltorefresh"
  (cd "$out/pulltorefresh" && jar xf "$out"/apklib/*.apklib)
  touch "$out/pulltorefresh/.unpacked"
fi

res_args=()
packages=(com.handmark.pulltorefresh.library)
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/unpacked/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$classes/.aar-$name" ]; then
    for jarfile in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jarfile" ] && (cd "$classes" && jar xf "$jarfile")
    done
    touch "$classes/.aar-$name"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$classes/META-INF"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$out/pulltorefresh/res" "${res_args[@]}" \
  -I "$framework" -J "$out/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$out/resources.ap_"

cat > "$out/testconfig/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=gnnt.MEBS.vendue.m6
PROPS
