#!/bin/bash
# Resource step of the Maven build (generate-sources): unpacks each AAR, puts its classes on the class
# path (target/classes), runs Debian's aapt over the app's and the AARs' res/ to make the R classes
# and the resource apk, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S "$base/src/main/res")
packages=com.google.android.gms
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for file in "$target"/aars/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null
    fi
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
done
# AARs that only the tests use (Robolectric's) go on the test class path.
for file in "$target"/test-aars/*.aar; do
    unzip -qo "$file" classes.jar -d "$target/test-aars/${file##*/}.d"
    unzip -qo "$target/test-aars/${file##*/}.d/classes.jar" -x 'META-INF/*' -d "$target/test-classes" 2>/dev/null
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.dr.clean.speed.booster
PROPS
