#!/bin/bash
# 1. unzips every <target>/aar/NAME.aar (copied there by maven-dependency-plugin:copy) into
#    <target>/aar/NAME/ and extracts its classes.jar (and libs/*.jar) into <target>/classes,
#    so javac and surefire see them (Maven puts no AAR on a class path);
#    test-only AARs in <target>/aar-test/NAME.aar are unzipped to <target>/aar-test/NAME/
#    (surefire's additionalClasspathElements points at their classes.jar);
# 2. generates R.java (app package + one per AAR package), a resource APK (.ap_) and
#    Robolectric's com/android/tools/test_config.properties with Debian's aapt (v1).
#    (Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk, android_custom_package)
# 3. gathers the assets (src/main/assets and Cordova's cordova.js) into <target>/assets.
# Usage: android-prep.sh <basedir> <target dir>   (run by exec-maven-plugin at generate-sources)
# Needs: apt-get install aapt android-framework-res
set -euo pipefail
BASE=$(cd "$1" && pwd)
TARGET=$2; mkdir -p "$TARGET"; TARGET=$(cd "$TARGET" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
AARS=$TARGET/aar              # NAME.aar copied here by maven-dependency-plugin:copy (initialize)
WORK=$TARGET/aapt
GEN=$TARGET/generated-sources/aapt-r
APK=$TARGET/resources.ap_
CFG=$TARGET/generated-test-resources/aapt/com/android/tools

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
rm -rf "$WORK" "$GEN"; mkdir -p "$WORK/res" "$GEN" "$CFG" "$TARGET/classes"
for a in "$AARS"/*.aar "$TARGET"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
done
for d in "$AARS"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$TARGET/classes"; fi
  done
done
RES_ARGS=(-S "$APP_RES")
PKGS=()
for d in "$AARS"/*/; do
  name=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # each library gets its own R class, as in an Android build (the app's code reads butterknife.R)
  PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$WORK/res/$name"
    # aapt2-only shorthand <id name="x"/> -> aapt1 form <item type="id" name="x"/>
    find "$WORK/res/$name" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$WORK/res/$name")
  fi
done
# assets: src/main/assets plus Cordova's cordova.js from npm (node_modules, not committed)
rm -rf "$TARGET/assets"; mkdir -p "$TARGET/assets/www"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$TARGET/assets/"
cp "$BASE/node_modules/cordova-android/bin/templates/project/assets/www/cordova.js" "$TARGET/assets/www/"
ASSETS=(-A "$TARGET/assets")
PKGS+=(org.apache.cordova)   # Cordova's framework is a library too: the app's code reads org.apache.cordova.R
EXTRA=()
if [ ${#PKGS[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")
fi
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" "${EXTRA[@]}" -F "$APK"

# aapt writes a Manifest.java for the custom permission: the app keeps its own com.syvovio.light.Manifest
find "$GEN" -name Manifest.java -delete
cat > "$CFG/test_config.properties" <<P
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
P
echo "android-prep.sh: $(find "$GEN" -name R.java | wc -l) R.java files, $APK"
