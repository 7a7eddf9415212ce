#!/usr/bin/env bash
# Maven runs this in generate-sources: unpacks the AARs that copy-dependencies put in target/aars
# (main classes into target/classes, test-only classes into target/test-classes) and compiles the
# app's resources with the AARs' ones through Debian's aapt into R.java and target/resources.ap_.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
res=()
pkgs=()
unpack() { # aar, folder for its classes
  local d=$t/aars/unpacked/$(basename "$1" .aar)
  rm -rf "$d" && mkdir -p "$d" "$2" && unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
}
for aar in $t/aars/main/*.aar; do unpack "$aar" $t/classes; done
main_res=("${res[@]}")
main_pkgs=$(IFS=:; echo "${pkgs[*]}")
for aar in $t/aars/test/*.aar; do
  [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${main_res[@]}" \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$main_pkgs"
