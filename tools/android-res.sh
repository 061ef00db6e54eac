#!/usr/bin/env bash
# Android resources and AAR classes for a plain Maven build; exec-maven-plugin runs it in
# generate-sources, after maven-dependency-plugin copied every AAR to target/aar-files/.
#  1. unzip each AAR into target/aars/<groupId>.<artifactId>-<version>/ and make its res/ acceptable
#     to aapt v1 (tools/aapt1-compat.py)
#  2. expand its classes.jar (and libs/*.jar) into target/classes, where javac, kotlinc and surefire
#     find them
#  3. aapt v1 (Debian) compiles src/main/res + every AAR's res/ against the API-29 framework-res.apk
#     into target/resources.ap_ and writes the app's R.java; tools/lib-r.py writes each library's R
#  4. writes com/android/tools/test_config.properties, which points Robolectric at the APK
# usage: android-res.sh <basedir> <builddir>
set -euo pipefail
BASE=$1; OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=${APP_PKG:-com.norlenex.nubo}
APP_EXTRA_PACKAGES=${APP_EXTRA_PACKAGES-com.zenvalin.mobile_sdk:com.brabevo.timeline}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
AARFILES=$OUT/aar-files
AARS=$OUT/aars
CLASSES=$OUT/classes
GEN=$OUT/generated-sources/aapt
TCFG=$OUT/generated-test-resources/aapt/com/android/tools
APK=$OUT/resources.ap_
STAMP=$OUT/aapt.stamp
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

x() { # x <zip> <dest> [unzip args...]: extract quietly, overwriting
  local z=$1 d=$2; shift 2
  mkdir -p "$d"
  if command -v unzip >/dev/null; then
    unzip -qo "$z" "$@" -d "$d" || [ $? -eq 11 ]          # 11: no entry matched
  else
    (cd "$d" && jar xf "$z")
  fi
}

# 1 + 2 (an AAR is redone when its file is newer than its marker, or target/classes was cleaned)
mkdir -p "$AARS"
[ -f "$CLASSES/.aar-classes" ] || rm -f "$AARS"/*/.unpacked
for f in "$AARFILES"/*.aar; do
  [ -e "$f" ] || continue
  d=$AARS/$(basename "$f" .aar)
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; x "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && x "$j" "$CLASSES" -x 'META-INF/MANIFEST.MF'
    done
    [ -d "$d/res" ] && python3 "$BASE/tools/aapt1-compat.py" "$d/res" >> "$OUT/aapt1-compat.log"
    touch "$d/.unpacked"
  fi
done
mkdir -p "$CLASSES"; touch "$CLASSES/.aar-classes"

# 3 (skipped when nothing is newer than the last run)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$BASE" ] && [ -f "$APK" ] && [ -d "$GEN" ] && \
   [ -z "$(find "$RES" "$MANIFEST" "$ASSETS" "$AARS" "$BASE/tools" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0
fi
RES_ARGS=(-S "$RES"); declare -A seen=(); order=()
if [ -f "$BASE/tools/aar-order.txt" ]; then        # overlay priority: dependents before dependencies
  while read -r a; do
    [ -z "$a" ] && continue
    for d in "$AARS/$a"-[0-9]*; do [ -d "$d" ] && order+=("$d"); done
  done < "$BASE/tools/aar-order.txt"
fi
for d in "$AARS"/*/; do order+=("${d%/}"); done
for d in "${order[@]}"; do
  [ -n "${seen[$d]:-}" ] && continue; seen[$d]=1
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
done
ASSET_ARGS=(); [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
rm -rf "$GEN"; mkdir -p "$GEN" "$TCFG"
# APP_EXTRA_PACKAGES: other packages of the app itself that need a full R copy,
# e.g. APP_EXTRA_PACKAGES=com.zenvalin.mobile_sdk:com.brabevo.timeline
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  ${APP_EXTRA_PACKAGES:+--extra-packages "$APP_EXTRA_PACKAGES"} -J "$GEN" -F "$APK"
python3 "$BASE/tools/lib-r.py" "$GEN/${APP_PKG//.//}/R.java" "$AARS" "$GEN" "$APP_PKG" > "$OUT/lib-r.log"

# 4
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$APK"
  echo "android_custom_package=$APP_PKG"
  [ -d "$ASSETS" ] && echo "android_merged_assets=$ASSETS"
} > "$TCFG/test_config.properties"
echo "$BASE" > "$STAMP"        # test_config.properties holds absolute paths: redo if the tree moved

