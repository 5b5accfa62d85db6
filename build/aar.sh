#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Puts the AARs that maven-dependency-plugin listed
# (target/aar-main.txt, target/aar-test.txt) into the build, since Maven puts no AAR on a class path:
# unpacks each to target/aar/N, its jars into target/classes (test-only ones: target/test-classes),
# makes R for the app and every library package plus target/resources.ap_ with one aapt call,
# and writes the test_config.properties Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
n=0 res=() assets=() pkgs=()
unpack() { # $1: list file (':'-separated, no trailing newline), $2: classes folder
  local aars a d j
  mapfile -t aars < <(tr ':' '\n' < "$1")
  for a in "${aars[@]}"; do
    n=$((n + 1)) d=$t/aar/$n   # numbered: two AARs are both named runtime-1.1.1
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" -d "$2"; done
    [[ $2 == "$t/classes" ]] || continue
    [[ -n $(ls -A "$d/assets" 2>/dev/null) ]] && assets+=(-A "$d/assets")   # the date picker's font
    if [[ -n $(ls -A "$d/res" 2>/dev/null) || -s $d/R.txt ]]; then
      [[ -d $d/res ]] && res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$t/aar-main.txt" "$t/classes"
unpack "$t/aar-test.txt" "$t/test-classes"
[[ -d src/main/assets ]] && assets=(-A src/main/assets "${assets[@]}")
# the app's res first: the first -S wins
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=id.co.talmenex.mugenmobile
P
