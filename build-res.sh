#!/usr/bin/env bash
# Run by Maven (exec plugin, generate-sources) after dependency:copy-dependencies has put the
# AARs in target/aar/main (compile scope) and target/aar/test (test scope, a superset).
#  1. unzips each AAR; its classes.jar and libs/*.jar go into target/classes
#     (AARs only in test scope into target/test-classes);
#  2. ONE aapt run over the app's res and every library's res: R.java for the app and for each
#     library package with a non-empty R.txt, plus target/app.ap_ (resources + assets);
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
# the code imports R from here; the manifest's package is the installed one (Gradle's namespace
# and applicationId)
R_PKG=com.vbappsthree.locate.number
T=target
GEN=$T/generated-sources/r
AP=$T/app.ap_

rm -rf "$T/aar-unpacked" "$GEN"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

res_dirs=()   # -S arguments for library res dirs
lib_pkgs=()   # packages that need their own R class

# unpack AAR $1 and merge its jars' classes into directory $2
unpack() {
  local aar=$1 out=$2 dir jar
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    lib_pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}

shopt -s nullglob
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
done
for aar in "$T"/aar/test/*.aar; do
  # test scope includes compile scope: only the test-only AARs go to test-classes
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# app res first so it wins over libraries; --auto-add-overlay lets libraries add new names
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# each package once (two AARs share android.support.graphics.drawable)
pkgs=$(printf '%s\n' "${lib_pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd:)
extra=()
[ -n "$pkgs" ] && extra=(--extra-packages "$pkgs")
aapt package -f -m --auto-add-overlay --custom-package "$R_PKG" \
  -M "$MANIFEST" -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$AP" "${extra[@]}"

# Robolectric reads this from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$ROOT/$AP
android_merged_manifest=$ROOT/$MANIFEST
android_custom_package=$R_PKG
EOF
echo "build-res: $((${#res_dirs[@]} / 2)) library res dirs, R for $R_PKG:$pkgs -> $AP"
