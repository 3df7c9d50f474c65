#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) as
#   android-res.sh TARGET_DIR MANIFEST RES_DIR
# after maven-dependency-plugin copied every AAR and apklib dependency to TARGET_DIR/aar. It
#  1. unpacks each into TARGET_DIR/aars/NAME and an AAR's classes.jar (and libs/*.jar) into
#     TARGET_DIR/classes, the one folder on both the compile and the test class path;
#  2. runs Debian's aapt over RES_DIR plus the res/ folders of the libraries that have any, giving
#     R.java for the app and for each library package (TARGET_DIR/generated-sources/r)
#     and the binary resources TARGET_DIR/resources.ap_;
#  3. writes com/android/tools/test_config.properties, which Robolectric reads, into
#     TARGET_DIR/test-classes.
set -euo pipefail
T=$1 MANIFEST=$2 RES=$3
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "installing aapt, android-framework-res and unzip with apt-get" >&2
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar "$T"/aar/*.apklib; do
  [ -f "$aar" ] || continue
  d="$T/aars/$(basename "${aar%.*}")"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

# -S: the first folder given wins where two define the same resource, so the app's comes first.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$RES" "${res_args[@]}" \
  -A "$(dirname "$RES")/assets" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath "$MANIFEST")
android_resource_apk=$(realpath "$T/resources.ap_")
android_custom_package=$app_package
PROPS
